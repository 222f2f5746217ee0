/*
 * Opens RedPacketDetailActivity with a Redpacket parsed from JSON and a redtype extra, then checks
 * the sender line, the title, the count text and the amount got. A group packet also shows the pin
 * and a list of takers, and a single packet with nothing got hides the amount row.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.lantalor.entities.Redpacket;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J30: a red packet's sender, counts and the amount got. */
public class RedPacketDetailTest extends AppTest {

    /**
     * Parses the JSON into a Redpacket with fastjson and passes it as the packet extra, next to
     * the redtype.
     */
    private static RedPacketDetailActivity show(String redtype, String json) {
        return start(RedPacketDetailActivity.class, new Intent().putExtra("redtype", redtype)
                .putExtra("packet", JSON.parseObject(json, Redpacket.class)));
    }

    @Test
    public void groupPacketShowsClaimedCountsAndTheTakers() {
        RedPacketDetailActivity a = show("group", "{\"name\":\"张三\",\"sendurl\":\"\",\"money\":\"5\",\"rebBaglist\":["
                + "{\"size\":\"3\",\"numsize\":\"10\",\"gbalance\":\"35\",\"cardamt\":\"50\",\"remark\":\"新年快乐\",\"type\":\"SJ\","
                + "\"memname\":\"李四\",\"trnsamount\":\"5\",\"trnsdt\":\"2024-01-01 10:00:00\",\"imgurl\":\"\"}]}");
        assertEquals("张三的红包", text(a, R.id.name));
        assertEquals("新年快乐", text(a, R.id.tv_title));
        // With numsize 10 and size 3 the text reads 7/10, so the claimed count is numsize minus
        // size; gbalance 35 over cardamt 50 gives 35/50.
        assertEquals("已领取7/10个，共35/50积分", text(a, R.id.amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pin).getVisibility());
        // The money string "5" is shown as the decimal 5.0.
        assertEquals("5.0", text(a, R.id.money));
        // The takers' rows appear only after the looper has run, so the list is read after this
        // wait.
        run(100);
        assertNotNull(viewWithText(a.findViewById(R.id.lv), "5积分"));
    }

    @Test
    public void singlePacketWithNothingGotHidesTheAmount() {
        RedPacketDetailActivity a = show("p2p", "{\"name\":\"张三\",\"sendurl\":\"\",\"money\":\"\",\"remark\":\"恭喜发财\","
                + "\"cardamt\":\"8\",\"rebBaglist\":[]}");
        assertEquals("恭喜发财", text(a, R.id.tv_title));
        // With an empty rebBaglist, the p2p text counts one packet and takes its total, 8, from
        // cardamt; the empty money hides rel1.
        assertEquals("1个红包共8积分", text(a, R.id.amount));
        assertEquals(View.GONE, a.findViewById(R.id.rel1).getVisibility());
    }
}
