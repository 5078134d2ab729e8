/*
 * Builds seen-by and confirmed-by updates about a message and hands them either to the VoIP
 * notification queue or to the FCM sender, through one shared instance whose configuration is
 * fixed when it is first created. Each send method returns without sending anything when the
 * recipient is null. The FCM variants also set the recipient on the payload itself and turn the
 * server identifier into an array of targets by splitting it on dots.
 */
package il.org.cyneren.ptt.api.utils;

import il.org.cyneren.ptt.api.fcm.FcmManager;
import il.org.cyneren.ptt.api.requests.fcm.out.ConfirmedByUpdate;
import il.org.cyneren.ptt.api.requests.fcm.out.SeenByUpdate;
import il.org.cyneren.ptt.api.requests.voip.out.ConfirmedByUpdateVoipOutRequest;
import il.org.cyneren.ptt.api.requests.voip.out.SeenByUpdateVoipOutRequest;
import il.org.cyneren.ptt.api.voip.VoipManager;

public class ClientNotificationUtils {

    private static ClientNotificationUtils _instance = null;

    /**
     * Set once by getInstance and passed to the VoIP and FCM manager singletons on every send.
     */
    private DSConfig dsConfig = null;

    private ClientNotificationUtils() {
    }

    public static ClientNotificationUtils getInstance(DSConfig dsConfig) {
        // Only the first call stores its dsConfig; later calls return the same instance and ignore
        // their argument, so a different configuration passed later has no effect.
        if(_instance == null)
        {
            _instance = new ClientNotificationUtils();
            _instance.dsConfig = dsConfig;
        }

        return _instance;
    }

    public void sendSeenByVoipNotification(String ownerUserId, String msgId, int seenStat, String to) {

        if (to == null)
        {
            return ;
        }

        SeenByUpdateVoipOutRequest seenByUpdateVoipOutRequest = new SeenByUpdateVoipOutRequest();
        seenByUpdateVoipOutRequest.setUserId(ownerUserId);
        seenByUpdateVoipOutRequest.setHistoryId(msgId);
        seenByUpdateVoipOutRequest.setSeenStat(seenStat);
        // On the VoIP path the recipient goes to the queue call beside the request rather than
        // onto the request.
        VoipManager.getInstance(this.dsConfig).addNotificationToQueue(seenByUpdateVoipOutRequest, to);
    }

    public void sendSeenByFcmNotification(String ownerUserId, String msgId, int seenStat, String to, String pttServerId)
    {
        if (to == null)
        {
            return;
        }

        // A dotted id splits into its parts, e.g. "a.b.c" gives {"a","b","c"} and "a.b." gives
        // {"a","b"} because split drops trailing empty strings; a null id gives an empty array,
        // which is still passed on.
        String[] to2 = (pttServerId == null) ? new String[]{} : pttServerId.split("\\.");
        SeenByUpdate seenByUpdate = new SeenByUpdate();
        seenByUpdate.setUserId(ownerUserId);
        seenByUpdate.setHistoryId(msgId);
        seenByUpdate.setSeenStat(seenStat);
        seenByUpdate.setTo(to);

        FcmManager.getInstance(this.dsConfig).sendFcmRequest(seenByUpdate, to2, ownerUserId);
    }

    public void sendConfirmedByVoipNotification(String ownerUserId, String msgId, int confType, String to) {

        if (to == null) {
            return ;
        }

        ConfirmedByUpdateVoipOutRequest confirmedByUpdateVoipOutRequest = new ConfirmedByUpdateVoipOutRequest();
        confirmedByUpdateVoipOutRequest.setUserId(ownerUserId);
        confirmedByUpdateVoipOutRequest.setHistoryId(msgId);
        confirmedByUpdateVoipOutRequest.setConfType(confType);
        VoipManager.getInstance(this.dsConfig).addNotificationToQueue(confirmedByUpdateVoipOutRequest, to);
    }

    public void sendConfirmedByFcmNotification(String ownerUserId, String msgId, int confType, String to, String pttServerId) {

        if (to == null)
        {
            return;
        }

        // Same splitting of the server id as in the seen-by FCM method.
        String[] to2 = (pttServerId == null) ? new String[]{} : pttServerId.split("\\.");
        ConfirmedByUpdate confirmedByUpdate = new ConfirmedByUpdate();
        confirmedByUpdate.setUserId(ownerUserId);
        confirmedByUpdate.setHistoryId(msgId);
        confirmedByUpdate.setConfType(confType);
        confirmedByUpdate.setTo(to);

        FcmManager.getInstance(this.dsConfig).sendFcmRequest(confirmedByUpdate, to2, ownerUserId);
    }
}
