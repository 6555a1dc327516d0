/*
 * Builds update dialogs for a running version of 42 and records, in call order, the forced flag
 * each offer passes to the listener.
 */
package app.rating;

import static org.junit.Assert.assertEquals;

import app.util.AppUpdateConfig;
import app.util.DialogContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UpdateDialogBuilderTest {
    private final List<Boolean> offers = new ArrayList<>();

    /** Running version 42: offered when the latest is above it, forced when 42 is below the minimum. */
    @Test
    public void offeredAboveRunningVersionForcedBelowMinimum() {
        // 43 is above 42, so it is offered; minimum 42 is not above 42, so false is added.
        offer(43, 42);
        offer(43, 43);
        // Latest 42 is not above 42, so there is no offer and nothing is added.
        offer(42, 40);
        assertEquals(Arrays.asList(false, true), offers);
    }

    private void offer(int latest, int minimum) {
        AppUpdateConfig config = new AppUpdateConfig();
        config.setLatestVersionCode(latest);
        config.setMinimumVersion(minimum);
        config.setDialogContent(new DialogContent());
        UpdateDialogBuilder.create(42, config).setListener((forced, content) -> offers.add(forced)).show();
    }
}
