/*
 * Opens AppSettingActivity against a CloudServer with one account, confirms the logout dialog, and
 * checks what AccountPreference and the account preferences hold in three cases: an accepted
 * token, a token the cloud rejects, and a cloud that cannot be reached. The init block signs in by
 * filling AccountPreference and the shared preferences. Each test then picks its token through
 * logout, which sets it before the activity is built.
 */
package com.braradex.app.mine.setting

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.braradex.core.common.utils.AccountPreference
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import simcloud.CloudServer
import testing.awaitTrue

/** Logout from the settings screen against the cloud stand-in, in each of the ways the cloud can answer. */
@RunWith(RobolectricTestRunner::class)
class AppSettingActivityTest {
    private val cloud = CloudServer().start(null, 0)
    /**
     * The "account" preferences file holds the account name and a password under "password_" plus
     * that name.
     */
    private val account = RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)

    init {
        EnvironmentProxy.applyHost(cloud.url())
        cloud.addAccount("token-7", 7, "alice")
        account.edit().putString("account_name", "alice").putString("password_alice", "secret").apply()
        AccountPreference.customToken = "custom-7"
        AccountPreference.accountId = 7
        AccountPreference.isThirdLogin = true
    }

    @After
    fun tearDown() = cloud.close()

    /** Confirms the logout, and waits until the loading dialog has come and gone. */
    private fun logout(token: String) {
        // Set before the activity is built, so the logout request carries this token.
        AccountPreference.token = token
        val activity = Robolectric.buildActivity(AppSettingActivity::class.java).setup().get()
        activity.binding.btnExitApp.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitTrue("the logout's dialog shown and gone") {
            // The confirmation is the first dialog shown, so a count of two or more means the
            // loading dialog has appeared; when the latest dialog is no longer showing, the logout
            // has finished.
            ShadowDialog.getShownDialogs().size >= 2 && !ShadowDialog.getLatestDialog().isShowing
        }
    }

    private fun assertSignedOut() {
        assertEquals("", AccountPreference.token)
        assertEquals("", AccountPreference.customToken)
        // Signed out means both tokens are empty, accountId is -1, and the third-login flag is
        // cleared.
        assertEquals(-1L, AccountPreference.accountId)
        assertFalse(AccountPreference.isThirdLogin)
    }

    @Test
    fun aLogoutEndsTheSessionAndForgetsTheAccount() {
        logout("token-7")
        // The cloud has dropped the session for this token.
        assertNull(cloud.accounts["token-7"])
        assertSignedOut()
        // A successful logout also removes the stored password.
        assertNull(account.getString("password_alice", null))
    }

    @Test
    fun aTokenTheCloudRefusesStillSignsOut() {
        logout("stale")
        assertSignedOut()
        // A rejected token clears the local session but keeps the stored password.
        assertEquals("secret", account.getString("password_alice", null))
    }

    @Test
    fun otherErrorsKeepTheAccountAndTellTheUser() {
        // With the cloud closed, the request cannot connect, which is the "other error" case.
        cloud.close()
        logout("token-7")
        assertEquals("token-7", AccountPreference.token)
        assertEquals(7L, AccountPreference.accountId)
        // The session stays as it was and the toast begins with the connection error.
        assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.startsWith("Failed to connect"))
    }
}
