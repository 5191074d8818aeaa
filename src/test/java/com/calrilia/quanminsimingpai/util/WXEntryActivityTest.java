package com.calrilia.quanminsimingpai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a share result the way WeChat does and returns the entry activity that received it. */
    private WXEntryActivity deliver(int errCode) {
        // The response travels through MMessageActV2.send into a started intent, so the activity
        // reads it from the same extras it would receive in real use.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The token is copied onto the captured intent under wx_token_key before the activity is
        // built from it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void resultShowsItsToastAndFinishes() {
        assertTrue(deliver(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Only the toast is checked for a cancel.
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        // Any other code, such as 42, must still finish the activity and show the fallback toast.
        assertTrue(deliver(42).isFinishing());
        assertEquals("( ⊙ o ⊙ )发生了什么", ShadowToast.getTextOfLatestToast());
    }
}
