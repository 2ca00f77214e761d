/*
 * Drives the app under Robolectric and prints each result. It builds MainActivity and calls
 * SDKManagerImpl for channel data, login, the user centre and two orders. It then shows a
 * FloatBallManager ball, taps it and hides it. Posts to the main looper run only when idle moves
 * its clock, so each step that posts is followed by an idle call.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaro.MainActivity;
import com.ixdaro.SDKManagerImpl;
import com.torsavo.pass.common.FloatBallManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric starts the app from its manifest, then this plays the game's scripts and
 * the pass SDK's UI, and prints what comes back (messages to the game are the "Unity" lines).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private static final String ORDER = "{'CpOrder_Id':'c1001','Product_Id':'gems60','Open_Id':'player1',"
			+ "'Product_Name':'60 gems','Product_Price':'6','Product_Count':'1','Product_Desc':'a bag of gems',"
			+ "'Order_Ext':%s}";

	@Test
	public void run() {
		// Prints lines logged before the stream is set below, which include what the application
		// logged while starting.
		ShadowLog.getLogs().forEach(item -> System.out.println("at start, " + item.tag + ": " + item.msg));
		// From here on every android.util.Log line, such as those under "Unity" that carry the
		// JSON sent to the game, is echoed as it happens.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(5);
		System.out.println("decor view flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));

		SDKManagerImpl sdk = new SDKManagerImpl();
		System.out.println("getChannelID: " + sdk.getChannelID() + ", getChannelName: " + sdk.getChannelName());
		System.out.println("getConfig(ShowAgreement): " + sdk.getConfig("ShowAgreement")
				+ ", isSupportMethod(Order): " + sdk.isSupportMethod("Order")
				+ ", isSupportMethod(Logout): " + sdk.isSupportMethod("Logout"));
		System.out.println("isLogined: " + sdk.isLogined());
		sdk.login();
		System.out.println("isLogined: " + sdk.isLogined());
		sdk.openUserCenter();
		// Order_Ext goes in as a raw JSON object, and the single quotes become double ones only
		// after formatting, so the whole text is valid JSON. IsXiaoXi true routes the order to
		// MYPass and false to XMXPayManager.
		sdk.order(String.format(ORDER, "{'IsXiaoXi':true,'XiaoXiNotifyUrl':'https://game.example/pass'}").replace('\'', '"'));
		sdk.order(String.format(ORDER, "{'IsXiaoXi':false,'NotifyUrl':'https://game.example/xmx'}").replace('\'', '"'));

		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FloatBallManager floatBall = new FloatBallManager(activity, bitmap, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("float ball handler got message " + msg.what);
			}
		});
		floatBall.setVisible(activity, true);
		// Zero seconds still runs posts that are already due, which is what adds the ball to the
		// content view.
		idle(0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		View ball = content.getChildAt(content.getChildCount() - 1);
		System.out.println("float ball shown at x " + ball.getX() + ", y " + ball.getY() + ", " + ball.getWidth() + " px wide");
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events carry time 0, so the down and up count as a tap, which posts a message
			// to the handler above.
			ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		idle(3);
		floatBall.setVisible(activity, false);
		System.out.println("float ball hidden: " + (ball.getParent() == null));
	}

	private static void idle(int seconds) {
		// The main looper's clock stands still until idleFor moves it forward and runs every post
		// due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
