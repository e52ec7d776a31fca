/*
 * Checks event tracking: events queued before consent and flushed in order after it, purchase
 * amounts mapped through the remote P config, zone parsing from role JSON, and refusal of empty or
 * bad params. Sent events are read from console output captured by TestSupport.Console.
 * "[Backend]" and "[Convert]" mark the two reporting channels in that output.
 */
package com.sytevo.sdk.manager;

import static com.sytevo.TestSupport.await;
import static com.sytevo.TestSupport.click;
import static com.sytevo.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytevo.TestSupport;
import com.sytevo.sdk.R;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.entity.EventEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void eventsTrackedBeforeConsentAreSentInOrderAfterIt() throws Exception {
        TestSupport.startGame(false);
        try (TestSupport.Console console = new TestSupport.Console()) {
            // Before consent nothing is sent; both events must be held until the privacy dialog is
            // agreed.
            SyteVoSDK.trackEvent("early_one", "{\"n\":1}");
            SyteVoSDK.trackRoleLogin("{\"roleId\":\"r1\"}");
            TestSupport.settle();
            assertFalse(console.text().contains("early_one"));

            click(dialogWith(R.id.btn_agree), R.id.btn_agree);
            await(() -> console.text().contains("\"event\":\"role_login\""));
            String sent = console.text();
            // The earlier event must appear in the output before the later one, showing the queue
            // keeps order.
            assertTrue(sent.indexOf("\"event\":\"early_one\"") < sent.indexOf("\"event\":\"role_login\""));
            assertTrue(sent.contains("\"n\":1"));
            assertTrue(sent.contains("\"channel\":\"ta\""));
            assertTrue(sent.contains("\"event\":\"sdk_init_sdk_start\""));
            await(() -> console.text().contains("[Backend] behavior") && console.text().contains("\"behaviorType\":1"));
        }
    }

    @Test
    public void purchaseReportsThePConfigAmountToTheMarketWhenItMapsOne() throws Exception {
        TestSupport.startGame(true);
        // Purchases are mapped through the P config, so the test waits until the "R30" entry has
        // loaded.
        await(() -> ConfigManager.shared().getPConfig("R30") != null);
        try (TestSupport.Console console = new TestSupport.Console()) {
            SyteVoSDK.trackPurchase("{\"amount\":30,\"orderId\":\"o1\"}");
            SyteVoSDK.trackPurchase("{\"amount\":12,\"orderId\":\"o2\"}");
            String market = console.text();
            // An amount of 30 is reported to the market as 28 through the config; 12 has no
            // mapping and passes unchanged.
            assertTrue(market.contains("[Convert] purchase") && market.contains("amount=28\n"));
            assertTrue(market.contains("amount=12\n"));
            await(() -> console.text().contains("\"sytevoPConfigValue\":\"28\""));
        }
    }

    @Test
    public void roleJsonGivesItsZone() {
        assertEquals("z1", EventEntity.fromJson("{\"game_role_id\":\"r1\",\"game_zone_id\":\"z1\"}").gameZoneId);
    }

    @Test
    public void emptyOrBadParamsAreRefused() throws Exception {
        TestSupport.startGame(true);
        // Logs are cleared so only refusals from the calls below are collected.
        ShadowLog.reset();
        try (TestSupport.Console console = new TestSupport.Console()) {
            SyteVoSDK.trackRoleLevelUp("");
            SyteVoSDK.trackRoleLevelUp("{bad");
            SyteVoSDK.trackPurchase("{\"orderId\":\"o3\"}");
            SyteVoSDK.trackRoleLogout("");
            TestSupport.settle();
            // None of the refused calls may reach the backend.
            assertFalse(console.text().contains("[Backend]"));
        }
        StringBuilder refused = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventManager.TAG)) {
            if (item.msg.startsWith("track ")) {
                refused.append(item.msg).append('\n');
            }
        }
        // The refusals must be logged in call order, one line each, under the EventManager tag.
        assertEquals("track levelUp failed, params is empty\ntrack levelUp failed, params is invalid\n"
                + "track purchase failed, amount is empty\ntrack roleLogout failed, params is empty\n", refused.toString());
    }
}
