package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.models.AppUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataManagerTest {

    /**
     * The application's own calls at start go to this machine, where nothing answers.
     */
    @BeforeClass
    public static void pointAtThisMachine() {
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @AfterClass
    public static void forget() {
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @Before
    public void setUp() {
        SharedData.init(RuntimeEnvironment.getApplication());
        SessionHelper.init();
    }

    @Test
    public void statusIsTheStoredUsersAndLogoutForgetsBoth() {
        AppUser user = new AppUser();
        user.iD = "7";
        LocalDataManager.setAppUser(user);
        SessionHelper.getInstance().setToken("token-7");

        LocalDataManager.setUserStatusAvailability(StatusAvailability.WORK);
        assertEquals(StatusAvailability.WORK, LocalDataManager.getAppUser().getLocation().getStatusAvailability());
        assertTrue(SessionHelper.getInstance().isSessionValid());

        SessionHelper.getInstance().clearSession();
        assertFalse(SessionHelper.getInstance().isSessionValid());
        assertNull(LocalDataManager.getAppUser());
        assertNull(LocalDataManager.getUserStatusAvailability());
    }
}
