/*
 * Drives the lost-letters screen against the in-process server. Each test logs a user in, opens
 * the activity, and waits until the grid has tiles, which happens only after the letter list has
 * loaded. A tile is found by the id of the LostCharacterDO in its tag. A tile counts as lost only
 * when its model flag is set and it is drawn at half alpha. The tests cover grid placement,
 * marking and submitting, paired letters, clear and back, the offline alert, and renewal of a
 * token the server did not issue.
 */
package com.galrara.sdk.activities;

import static com.galrara.sdk.TestSupport.login;
import static com.galrara.sdk.TestSupport.prefs;
import static com.galrara.sdk.TestSupport.server;
import static com.galrara.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galrara.sdk.R;
import com.galrara.sdk.activities.players.SPLostLettersActivity;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.sso.SSOUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LostLettersActivityTest {

    private SPLostLettersActivity open() throws Exception {
        final SPLostLettersActivity activity = Robolectric.buildActivity(SPLostLettersActivity.class).setup().get();
        // setup() runs create, start and resume, but the letters arrive asynchronously, so the
        // test polls until the grid has children.
        waitFor(() -> ((GridLayout) activity.findViewById(R.id.glLostLetters)).getChildCount() > 0);
        return activity;
    }

    /**
     * A linear scan that throws instead of returning null, so a missing id fails the test with
     * that id named.
     */
    private static TextView tile(SPLostLettersActivity activity, String id) {
        GridLayout grid = activity.findViewById(R.id.glLostLetters);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((LostCharacterDO) grid.getChildAt(i).getTag()).getId().equals(id)) {
                return (TextView) grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + id);
    }

    private static boolean isLost(TextView tile) {
        // Both checks must hold, so a tile whose model state and its look disagree fails the test.
        return ((LostCharacterDO) tile.getTag()).isMissingCharacter() && tile.getAlpha() == 0.5f;
    }

    private static String count(SPLostLettersActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvLostLettersCount)).getText().toString();
    }

    private static void assertCell(TextView tile, int row, int column) {
        // The expected spec comes from GridLayout.spec(row), so only a placement in a single cell
        // with default alignment matches.
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) tile.getLayoutParams();
        assertEquals(GridLayout.spec(row), params.rowSpec);
        assertEquals(GridLayout.spec(column), params.columnSpec);
    }

    @Test
    public void marksLettersLostAndTheServerKeepsThem() throws Exception {
        // The token is issued by the server, so the screen's calls are accepted without renewal.
        login("parent-lost", server().issueToken(), false);
        SPLostLettersActivity activity = open();
        // A-M from row 0, a repeat one row lower; N-Z below the two rows that A-M take.
        assertCell(tile(activity, "A1"), 0, 0);
        assertCell(tile(activity, "A2"), 1, 0);
        assertCell(tile(activity, "M1"), 0, 12);
        // N1 starts at row 2 and O2 lands at row 3, column 1: the second half of the alphabet
        // keeps the same copy-per-row layout, two rows lower.
        assertCell(tile(activity, "N1"), 2, 0);
        assertCell(tile(activity, "O2"), 3, 1);
        // The count is padded to two digits, so zero reads "00".
        assertEquals("Lost letters 00", count(activity));

        tile(activity, "E2").performClick();
        assertTrue(isLost(tile(activity, "E2")));
        assertEquals("Lost letters 01", count(activity));
        // Submit finishes only after the server answers, so the test waits; it then expects result
        // 1008 with EXTRA_FROM_MENU set.
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1008, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_FROM_MENU", false));

        // A fresh activity loads from the server. E2 is lost but E1 is not, so marks are kept for
        // each copy of a letter, not for the letter as a whole.
        SPLostLettersActivity reopened = open();
        assertTrue(isLost(tile(reopened, "E2")));
        assertFalse(isLost(tile(reopened, "E1")));
        assertEquals("Lost letters 01", count(reopened));
    }

    @Test
    public void anMTakesTheWAtItsIndexAndClearAllAndBackResetAndLeave() throws Exception {
        login("parent-pairs", server().issueToken(), false);
        SPLostLettersActivity activity = open();
        // Marking M2 also marks W2, the W with the same copy index, but not W1; the count of 02
        // includes both letters.
        tile(activity, "M2").performClick();
        assertTrue(isLost(tile(activity, "W2")));
        assertFalse(isLost(tile(activity, "W1")));
        assertEquals("Lost letters 02", count(activity));
        // Unmarking either letter of the pair clears both, bringing the count back to 00.
        tile(activity, "W2").performClick();
        assertFalse(isLost(tile(activity, "M2")));
        assertEquals("Lost letters 00", count(activity));

        tile(activity, "A1").performClick();
        tile(activity, "M1").performClick();
        // A1 and M1 give 03 because M1 brings W1 with it.
        assertEquals("Lost letters 03", count(activity));
        activity.findViewById(R.id.btnClear).performClick();
        assertFalse(isLost(tile(activity, "A1")));
        assertFalse(isLost(tile(activity, "W1")));
        assertEquals("Lost letters 00", count(activity));

        // Back finishes at once, with no wait, and gives the same result and extra as a submit.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1008, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_FROM_MENU", false));
    }

    @Test
    public void offlineShowsTheInternetAlertWhoseButtonClosesIt() throws Exception {
        login("parent-offline", server().issueToken(), false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the alert is already showing when
        // setup() returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SPLostLettersActivity.class).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("We need internet", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void aTokenTheServerDidNotIssueIsRenewedAndTheCallRepeated() throws Exception {
        // The server never issued this token, so the letters loading at all shows that the token
        // was renewed and the call repeated.
        login("parent-expired", "expired-token", false);
        SPLostLettersActivity activity = open();
        assertEquals(31, ((GridLayout) activity.findViewById(R.id.glLostLetters)).getChildCount());
        // The renewed token must be the same in preferences, in the local user and in the
        // account's user.
        String renewed = prefs().getString("LOGIN_USER_TOKEN");
        assertNotEquals("expired-token", renewed);
        assertEquals(renewed, SSOUtil.get().getLocalUser().getTokenId());
        assertEquals(renewed, SSOUtil.get().getAccountInfo().getLoginUserDO().getTokenId());
    }
}
