/*
 * Turns lists of permission indexes into bit masks. The static block gives each entry of
 * User.PERMISSIONS its own bit, and the constructor asks the subclass for its user, group and
 * scope index lists once and keeps the three resulting masks.
 */
package il.org.cyneren.ptt.db;

abstract public class APermissionsGenerator {
    private long m_UsersPermissionsMask;
    private long m_GroupsPermissionsMask;
    private long m_ScopesPermissionsMask;
    /**
     * MASKS[i] holds 1 shifted left by i, so with three permissions the array is {1, 2, 4}.
     */
    final public static long[] MASKS;
    static {
        MASKS = new long[User.PERMISSIONS.length];
        long power = 1;
        for (int i = 0; i < MASKS.length; i++, power= power << 1) {
            MASKS[i] = power;
        }
    }

    /**
     * ORs the mask of each index: {0, 2} gives 1 | 4 = 5, a repeated index changes nothing, null
     * or an empty array gives 0, and an index outside MASKS throws ArrayIndexOutOfBoundsException.
     */
    static long generatePermissions(int[] indexes) {
        long permissions = 0;
        if (indexes == null) {
            return permissions;
        }

        for (int i : indexes) {
            permissions |= APermissionsGenerator.MASKS[i];
        }
        return permissions;
    }

    /**
     * The three abstract getters are called here, while the superclass constructor is still
     * running and before subclass field initializers, and the masks are not recomputed later.
     */
    public APermissionsGenerator() {
        m_UsersPermissionsMask = generatePermissions(getUsersPermissions());
        m_GroupsPermissionsMask = generatePermissions(getGroupsPermissions());
        m_ScopesPermissionsMask = generatePermissions(getScopesPermissions());
    }

    abstract public int[] getUsersPermissions();
    abstract public int[] getGroupsPermissions();
    abstract public int[] getScopesPermissions();

    public long getUsersPermissionsMask() {
        return m_UsersPermissionsMask;
    }

    public long getGroupsPermissionsMask() {
        return m_GroupsPermissionsMask;
    }

    public long getScopesPermissionsMask() {
        return m_ScopesPermissionsMask;
    }
}
