package il.org.cyneren.ptt.api.utils;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class VersionUtils.
 */
public class VersionUtils {
	
	private static final String UNKNOWN_VERSION = "UNKNOWN";
	
	private static final Logger logger = Logger.getLogger(VersionUtils.class);
	
	/**
	 * Gets the version.
	 *
	 * @param clazz the class
	 * @return the version
	 */
	public static String getVersion(Class<?> clazz){
		// The package version is tried first and the manifest second. The result is never null or
		// blank, because both fall back to "UNKNOWN".
		String version = getVersionFromPackage(clazz);
		if (StringUtils.isBlank(version)) {
			version = getVersionFromFile(clazz);
		}
		return (StringUtils.isBlank(version)) ? UNKNOWN_VERSION : version;
	}
	
	/**
	 * Gets the version from package.
	 *
	 * @param clazz the clazz
	 * @return the version from package
	 */
	private static String getVersionFromPackage(Class<?> clazz)
	{
		String version = null;
	    Package aPackage = null;
	    try
	    {
	        // A null package or an absent Implementation-Version leaves version null. Any
	        // exception is logged and also yields null.
	        aPackage = clazz.getPackage();
	        version = aPackage.getImplementationVersion();
	        logger.debug("found version: " + version + " in class: " + clazz.getName());
	    }
	    catch (Exception e)
	    {
	    	logger.error("failed to get the application version", e);
	    }
	    return (StringUtils.isBlank(version)) ? null : version;
	}
	
	/**
	 * Gets the version from file.
	 *
	 * @param clazz the class
	 * @return the version from file
	 */
	private static String getVersionFromFile(Class<?> clazz)
	{
		String version = null;
	    try
	    {
	        // The class must be loaded by a URLClassLoader; any other loader fails the cast, which
	        // is logged and yields null.
	        URLClassLoader loader = (URLClassLoader) clazz.getClassLoader();
	        // findResource searches only this loader's own URLs, not its parents. A null result
	        // fails in getPath and is logged.
	        URL urlManifest = loader.findResource(JarFile.MANIFEST_NAME);
	        String file = urlManifest.getPath();
	        // A '!' marks a manifest inside a jar, as in
	        // "file:/app/lib/api.jar!/META-INF/MANIFEST.MF". Without one, the manifest is a plain
	        // file.
	        int end = file.lastIndexOf('!');
	        if (end < 0)
	        {
	            version = getVersionFromManifestFile(urlManifest);
	        }
	        else
	        {
	            // 5 is the length of "file:", so the example above becomes "/app/lib/api.jar".
	            int start = (file.startsWith("file:")) ? 5 : 0;
	            file = file.substring(start, end);
	            version = getVersionFromJarFile(file);
	        }
	    }
	    catch (Exception e)
	    {
	    	logger.error("failed to get the version from MANIFEST.MF", e);
	    }
	    return (StringUtils.isBlank(version)) ? null : version;
	}
	
	/**
	 * Gets the version from jar file.
	 *
	 * @param file the file
	 * @return the version from jar file
	 */
	private static String getVersionFromJarFile(String file)
	{
		String version = null;
	    JarFile jar = null;
	    logger.debug("getting version from jar file: " + file);
	    try
	    {
	        jar = new JarFile(file);
	        Manifest manifest = jar.getManifest();
	        version = getVersionFromManifest(manifest);
	    }
	    catch (Exception e)
	    {
	    	logger.error("failed to get the version from " + file, e);
	    }
	    finally
	    {
	        // The jar is closed even when reading the manifest failed. Errors while closing are
	        // only logged.
	        if (jar != null)
	        {
	            try
	            {
	                jar.close();
	            }
	            catch (Exception e)
	            {
	            	logger.error("error closing jar file " + file, e);
	            }
	        }
	    }
	    logger.debug("found version: " + version + " in file: " + file);
	    return version;
	}
	
	/**
	 * Gets the version from manifest file.
	 *
	 * @param urlManifestFile the url of the manifest file
	 * @return the version from manifest file
	 */
	private static String getVersionFromManifestFile(URL urlManifestFile)
	{
		String version = null;
	    Manifest manifest = null;
	    logger.debug("getting version from manifest file: " + urlManifestFile);
	    try
	    {
	        manifest = new Manifest(urlManifestFile.openStream());
	        version = getVersionFromManifest(manifest);
	    }
	    catch (Exception e)
	    {
	    	logger.error("failed to get the version from " + urlManifestFile, e);
	    }
	    logger.debug("found version: " + version + " in file: " + urlManifestFile);
	    return version;
	}
	
	/**
	 * Gets the version from manifest.
	 *
	 * @param manifest the manifest
	 * @return the version from manifest
	 */
	private static String getVersionFromManifest(Manifest manifest)
	{
		String version = null;
		try
		{
	        Attributes attributes = manifest.getMainAttributes();
	        // Only the main section's Implementation-Version is read. If it is absent, the result
	        // is null.
	        version = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		}
		catch(Exception e)
		{
			logger.error("failed to get the version from manifest " + manifest, e);
		}
        return version;
	}

}
