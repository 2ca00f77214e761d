/*
 * Tests FloatBallManager through the views it adds. setVisible puts the ball as the last child of
 * an activity's content, and the ball is a ViewGroup whose first child is the icon. Touches are
 * dispatched straight to the ball with event times of 0, and the main looper is idled in
 * milliseconds so posted moves and timed steps run. The handler given to the manager records each
 * message code.
 */
package com.torsavo.pass.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdaro.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {
	/**
	 * Filled on the main looper, so messages appear here only after an idle.
	 */
	private final List<Integer> received = new ArrayList<Integer>();
	private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final FloatBallManager manager = new FloatBallManager(activity,
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					received.add(msg.what);
				}
			});

	@Test
	public void ballIsShownMovedAndHidden() {
		View ball = show();
		// The ball starts against the left edge, centred vertically.
		assertEquals(Gravity.START | Gravity.CENTER_VERTICAL,
				((FrameLayout.LayoutParams) ball.getLayoutParams()).gravity);
		float density = activity.getResources().getDisplayMetrics().density;
		// 45 dp in pixels, for example 90 at density 2. This reads the activity's density, while
		// scaleBitmap reads the system's, so the two must agree.
		assertEquals(Math.round(45 * density), ((BitmapDrawable) icon(ball).getDrawable()).getBitmap().getWidth());

		Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Showing the ball in a second activity moves the one ball rather than adding another.
		manager.setVisible(other, true);
		assertEquals(-1, content(activity).indexOfChild(ball));
		assertEquals(content(other), ball.getParent());

		manager.setVisible(other, false);
		assertNull(ball.getParent());
	}

	@Test
	public void dragKeepsYOnScreenAndSnapsToTheNearerEdgeThenTucks() {
		View ball = show();
		int width = ball.getWidth();
		// The largest x at which the whole ball is still on screen.
		int maxX = DisplayUtil.getScreenWidth(activity) - width;
		float x = ball.getX();
		float y = ball.getY();
		// where each layout pass finds the ball, so that the landing before the tuck is seen
		List<Float> xs = new ArrayList<Float>();
		ball.getViewTreeObserver().addOnGlobalLayoutListener(() -> xs.add(ball.getX()));

		// The moves below are measured from this down point: the first goes 90 right and 700 up,
		// far enough to hit the top bound.
		touch(ball, MotionEvent.ACTION_DOWN, 0, 200);
		assertEquals(1f, ball.getAlpha(), 0);
		touch(ball, MotionEvent.ACTION_MOVE, 90, -500);
		assertEquals(x + 90, ball.getX(), 0);
		// The top bound is the status bar height, not 0.
		assertEquals(DisplayUtil.getStatusBarHeight(activity), ball.getY(), 0);
		touch(ball, MotionEvent.ACTION_MOVE, maxX, 5000);
		// Dragging far down stops at the screen height minus the ball's height.
		assertEquals(DisplayUtil.getScreenHeight(activity) - ball.getHeight(), ball.getY(), 0);
		touch(ball, MotionEvent.ACTION_UP, maxX, 5000);
		// After release the ball first lands at maxX, which only the layout listener sees. It then
		// moves half its width past the edge and fades to 0.5; a width of 90 puts it at maxX + 45.
		idleFor(3000);
		assertTrue(xs.contains((float) maxX));
		assertEquals(0.5f, ball.getAlpha(), 0);
		assertEquals(maxX + width / 2, ball.getX(), 0);

		// Dragged back to the left, the ball lands at 0 and tucks to -width / 2, using integer
		// division.
		touch(ball, MotionEvent.ACTION_DOWN, 0, y);
		touch(ball, MotionEvent.ACTION_MOVE, -maxX, y);
		touch(ball, MotionEvent.ACTION_UP, -maxX, y);
		idleFor(3000);
		assertTrue(xs.contains(0f));
		assertEquals(-width / 2, ball.getX(), 0);
	}

	@Test
	public void quickReleaseIsATapAndALongPressIsNot() throws Exception {
		View ball = show();
		// A down and up with no time between them count as a tap and post code 10002 to the
		// handler.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		idleFor(0);
		assertEquals(List.of(10002), received);

		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		// Only real time passes during the sleep, and a 200 ms press posts nothing.
		Thread.sleep(200);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		idleFor(0);
		assertEquals(List.of(10002), received);
	}

	@Test
	public void iconShowsDisabledThenEnabled() {
		ImageView icon = icon(show());
		manager.setIconEnabled(false);
		assertFalse(icon.isEnabled());
		assertNotNull(icon.getColorFilter());
		manager.setIconEnabled(true);
		assertTrue(icon.isEnabled());
		assertNull(icon.getColorFilter());
	}

	private View show() {
		manager.setVisible(activity, true);
		idleFor(0);
		ViewGroup content = content(activity);
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static ViewGroup content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	private static ImageView icon(View ball) {
		return (ImageView) ((ViewGroup) ball).getChildAt(0);
	}

	private static void touch(View ball, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		ball.dispatchTouchEvent(event);
		// Dispatch returns only after the ball has handled the event, so the event can go back to
		// the pool.
		event.recycle();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
