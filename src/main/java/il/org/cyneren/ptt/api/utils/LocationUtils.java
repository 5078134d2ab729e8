/*
 * Looks up the ISO country code and the city name for an IP address string in a MaxMind GeoIP2
 * city database, whose path comes from the system property maxmind.db.path.city. One lazily built
 * shared instance opens the database once. Both lookups query the city record and return null on
 * null input or on any failure, after logging it.
 */
package il.org.cyneren.ptt.api.utils;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CityResponse;
import com.maxmind.geoip2.record.City;
import com.maxmind.geoip2.record.Country;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class LocationUtils {
	
	private static final Logger logger = Logger.getLogger(LocationUtils.class);
	
	/**
	 * Stays null if construction fails, so getInstance returns null and tries again on the next
	 * call.
	 */
	private static LocationUtils _instance = null;
	
	private String dbLocation = null;
	private File database = null;
	private DatabaseReader dbReader = null;
	
	/**
	 * An unset path property makes new File(null) throw, which getInstance catches.
	 */
	private LocationUtils() throws Exception {
		this.dbLocation = System.getProperty("maxmind.db.path.city");
		this.database = new File(this.dbLocation);
		this.dbReader = new DatabaseReader.Builder(database).build();
	}
	
	public static LocationUtils getInstance() {
		if (_instance == null) {
			try {
				_instance = new LocationUtils();
			} catch (FileNotFoundException e) {
				logger.error("error creating LocationUtils instance: " + e.getMessage());
			} catch (Exception e) {
				logger.error("error creating LocationUtils instance", e);
			}
		}
		return _instance;
	}
	
	public String getCountryCode(String ipAddress) {
		String countryCode = null;
		
		if (ipAddress == null) {
			return null;
		}
		
		try {
			// A hostname is also accepted here and resolved through DNS.
			InetAddress ipAddressObj = InetAddress.getByName(ipAddress);
			// An address missing from the database raises GeoIp2Exception, which is logged by
			// message alone, and the method returns null.
			CityResponse response = dbReader.city(ipAddressObj);
			Country country = response.getCountry();
			countryCode = country.getIsoCode();
		} catch (GeoIp2Exception e) {
			logger.error("error in ip lookup for address: " + ipAddress + ", " + e.getMessage());
		} catch (Exception e) {
			logger.error("error in ip lookup for address: " + ipAddress, e);
		}
		return countryCode;
	}
	
	public String getCityName(String ipAddress) {
		String cityName = null;
		
		if (ipAddress == null) {
			return null;
		}
		
		try {
			InetAddress ipAddressObj = InetAddress.getByName(ipAddress);
			CityResponse response = dbReader.city(ipAddressObj);
			City city = response.getCity();
			cityName = city.getName();
		} catch (GeoIp2Exception e) {
			logger.error("error in ip lookup for address: " + ipAddress + ", " + e.getMessage());
		} catch (Exception e) {
			logger.error("error in ip lookup for address: " + ipAddress, e);
		}
		return cityName;
	}
	
	public static void main(String[] args) {
		String[] ips = new String[] {"127.0.0.1","203.0.113.10","203.0.113.11","203.0.113.12","203.0.113.13","203.0.113.14","203.0.113.15"};
		for (String ip : ips) {
			System.out.println("ip: " + ip + " = " + LocationUtils.getInstance().getCountryCode(ip) + ", " + LocationUtils.getInstance().getCityName(ip));
		}
	}
}
