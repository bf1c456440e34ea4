/*
 * Checks that parseAction picks the action class from the JSON type field. showTxtDialog,
 * takeCouponV2, lotteryDraw and collectGoods each map to their own action, and the dialog action
 * copies txt.
 */
package com.zalriria.android.venueprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.DrawCouponAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.TakeCouponV2Action;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueProtocolTest {

    @Test
    public void parseActionByTypeAndNothingForUnknown() throws Exception {
        VenueProtocol protocol = VenueProtocol.getInstance();
        ShowTxtDialogAction dialog = (ShowTxtDialogAction) protocol.parseAction(new JSONObject("{\"type\":\"showTxtDialog\",\"txt\":\"规则\"}"));
        assertEquals("规则", dialog.txt);
        assertTrue(protocol.parseAction(new JSONObject("{\"type\":\"takeCouponV2\"}")) instanceof TakeCouponV2Action);
        // The type name lotteryDraw maps to DrawCouponAction, and collectGoods maps to
        // CollectAction.
        assertTrue(protocol.parseAction(new JSONObject("{\"type\":\"lotteryDraw\"}")) instanceof DrawCouponAction);
        assertTrue(protocol.parseAction(new JSONObject("{\"type\":\"collectGoods\"}")) instanceof CollectAction);
        // An unknown type, a missing type and a null object all give null instead of throwing.
        assertNull(protocol.parseAction(new JSONObject("{\"type\":\"unknown\"}")));
        assertNull(protocol.parseAction(new JSONObject("{}")));
        assertNull(protocol.parseAction(null));
    }
}
