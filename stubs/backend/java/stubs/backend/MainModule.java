/*
 * Stand-in for the main screen's functions of the app's backend (not the real server). The
 * availability status a user reports is kept with the other requests (BackendStandIn.received)
 * and answered with the status taken; a report without one is refused. BackendStandIn registers it.
 */
package stubs.backend;

import com.google.gson.JsonElement;

public final class MainModule {

    private MainModule() {
    }

    public static void register(BackendStandIn standIn) {
        standIn.register("Location", "ReportStatus", envelope -> {
            JsonElement status = BackendStandIn.data(envelope).getAsJsonObject().get("Status");
            if (status == null)
                throw new IllegalArgumentException("No status");
            return status.getAsString();
        });
    }
}
