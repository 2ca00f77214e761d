/*
 * Shows a draggable floating icon over an activity's android.R.id.content FrameLayout. The manager
 * builds an inner FrameLayout holding a scaled bitmap icon and moves it between activities'
 * content layouts as setVisible is called. It also tells the inner layout which parent it
 * currently has. The inner layout follows the finger, clamps vertical movement between the status
 * bar and the screen bottom, and on release eases to the nearer side edge through a main-thread
 * Runnable. A quick tap also sends message 10002 to the supplied handler. After a delay the icon
 * fades to half opacity and slides half past the edge until the next touch.
 */
package com.torsavo.pass.common;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class FloatBallManager {
	/**
	 * Width and height passed to DisplayUtil.scaleBitmap; the unit is whatever that helper uses.
	 */
	private static final int iconSize = 45;
	private Activity activity;
	private FloatIconView icon;
	private DraggableFloatLayout floatLayout;
	/**
	 * The content layout the ball is in, or is meant to join; attachToParent and detachFromParent
	 * keep it current.
	 */
	private FrameLayout parent;

	public FloatBallManager(Activity tempActivity, Bitmap bitmap, Handler handler) {
		activity = tempActivity;
		// The constructor builds the views but adds nothing, so the ball appears only after
		// setVisible(..., true) or attachToParent.
		parent = findContentLayout(activity);
		initViews(bitmap, handler);
	}

	public void setVisible(Activity tempActivity, boolean visible) {
		FrameLayout contentLayout = findContentLayout(tempActivity);
		if (visible) {
			attachToParent(contentLayout);
		} else {
			detachFromParent(contentLayout);
		}
	}

	public void setIconEnabled(boolean enable) {
		if (icon != null) {
			icon.setIconEnabled(enable);
		}
	}

	private void initViews(Bitmap bitmap, Handler handler) {
		Bitmap scaleBitmap = DisplayUtil.scaleBitmap(iconSize, iconSize, bitmap);
		icon = new FloatIconView(activity);
		icon.setImageBitmap(scaleBitmap);
		floatLayout = new DraggableFloatLayout(activity, handler);
		floatLayout.addView(icon);
		// These params are also what updateParentLayout reapplies after every move.
		floatLayout.setLayoutParams(createLayoutParams());
	}

	public void attachToParent(FrameLayout contentLayout) {
		if (contentLayout != null && floatLayout != null) {
			if (floatLayout.getParent() == contentLayout)
				return;

			// A view can have only one parent, and addView throws if it already has one. The ball
			// is therefore removed from the old activity's layout first.
			if (parent != null && floatLayout.getParent() == parent) {
				parent.removeView(floatLayout);
			}

			parent = contentLayout;
			parent.addView(floatLayout);
			floatLayout.setParentLayout(parent);
			// If a snap was mid-flight during the move, it is restarted so the ball still lands on
			// an edge in the new layout.
			floatLayout.settleIfAnimating();
		} else if (floatLayout == null || floatLayout.getParent() == null) {
			// With no usable layout and the ball unattached, parent just records contentLayout,
			// possibly null, for later.
			parent = contentLayout;
		}
	}

	public void detachFromParent(FrameLayout contentLayout) {
		if (floatLayout != null && contentLayout != null) {
			contentLayout.removeView(floatLayout);
		}

		// parent is cleared only when detaching from that same layout. Detaching from another
		// activity's layout leaves it unchanged.
		if (parent == contentLayout) {
			parent = null;
		}

		// A null parent stops updateParentLayout from calling updateViewLayout on a layout the
		// ball has left.
		floatLayout.setParentLayout(parent);
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		return layoutParams;
	}

	/**
	 * Returns null when the activity is null. Any exception, such as a content view that is not a
	 * FrameLayout, is logged and also yields null.
	 */
	private FrameLayout findContentLayout(Activity tempActivity) {
		FrameLayout contentLayout = null;
		try {
			View rootView = tempActivity == null ? null : tempActivity
					.getWindow().getDecorView();
			if (rootView != null) {
				contentLayout = rootView
						.findViewById(android.R.id.content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentLayout;
	}

	private class DraggableFloatLayout extends FrameLayout {
		/**
		 * A click is judged by time alone, so a drag released within 150 ms of touch-down also
		 * counts as a click.
		 */
		private static final int clickTimeoutMs = 150;
		private Handler handler;
		private float downViewX;
		private float downViewY;
		private float downRawX;
		private float downRawY;
		private long downTime;
		/**
		 * The largest X that keeps the ball fully on screen. It is recomputed on each ACTION_DOWN
		 * because it subtracts the current width.
		 */
		protected int maxX;
		private int screenHeight;
		private int statusBarHeight;
		private FrameLayout parentLayout;
		private ValueAnimator fadeAnimator;
		protected EdgeSnapRunnable edgeSnapper;
		/**
		 * Set once the fade has sent the ball half past the edge. It stops the fade listener from
		 * repeating that move every frame and stops the snap's end from restarting the fade.
		 */
		private boolean edgeAnchored = false;
		/**
		 * True while snap frames are still being scheduled; settleIfAnimating reads it after
		 * reparenting.
		 */
		private boolean animating = false;

		public DraggableFloatLayout(Context context, Handler handler) {
			super(context);
			this.handler = handler;
			initView();
		}

		public void settleIfAnimating() {
			if (animating) {
				snapToEdge();
			}
		}

		public void setParentLayout(FrameLayout layout) {
			this.parentLayout = layout;
		}

		private void updateParentLayout() {
			if (parentLayout != null) {
				parentLayout.updateViewLayout(this, createLayoutParams());
			}
		}

		private void initView() {
			edgeSnapper = new EdgeSnapRunnable();
			statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
			setClickable(true);
			updateBounds();
			startFadeAnimation();
		}

		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			if (motionEvent == null)
				return false;

			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordTouchDown(motionEvent);
				updateBounds();
				// Stops queued snap frames and the fade, and restores full opacity so nothing
				// moves the ball under the finger.
				edgeSnapper.stopMove();
				setAlpha(1.0F);
				cancelFadeAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				moveWithTouch(motionEvent);
				break;
			case MotionEvent.ACTION_UP:
				snapToEdge();
				// Set right away because the posted snap frame has not run yet.
				animating = true;
				if (isClick()) {
					sendClickMessage();
				}
				break;
			}
			// Consuming every action keeps MOVE and UP events for the rest of the gesture coming
			// to this view.
			return true;
		}

		protected void sendClickMessage() {
			Message msg = new Message();
			// message id the handler treats as a float ball click
			msg.what = 10002;
			handler.sendMessage(msg);
		}

		protected boolean isClick() {
			long duration = System.currentTimeMillis() - downTime;
			// For example, down at 1000 ms and up at 1120 ms gives 120 < 150, which counts as a
			// click.
			return duration < clickTimeoutMs;
		}

		private void moveWithTouch(MotionEvent motionEvent) {
			// Raw screen coordinates are used because the view's local coordinates shift as the
			// view itself moves.
			float deltaX = motionEvent.getRawX() - downRawX;
			float deltaY = motionEvent.getRawY() - downRawY;
			setX(downViewX + deltaX);
			float newY = downViewY + deltaY;
			// For example, with statusBarHeight 60, screenHeight 1080 and height 120, Y stays
			// within [60, 960]. X is not clamped here; the snap on release brings it back to an
			// edge.
			if (newY < statusBarHeight) {
				newY = statusBarHeight;
			}
			if (newY > screenHeight - getHeight()) {
				newY = screenHeight - getHeight();
			}
			setY(newY);

			updateParentLayout();
		}

		private void recordTouchDown(MotionEvent motionEvent) {
			downViewX = getX();
			downViewY = getY();
			downRawX = motionEvent.getRawX();
			downRawY = motionEvent.getRawY();
			downTime = System.currentTimeMillis();
		}

		protected void updateBounds() {
			maxX = DisplayUtil.getScreenWidth(getContext()) - getWidth();
			screenHeight = DisplayUtil.getScreenHeight(getContext());
		}

		public void snapToEdge() {
			// With maxX 1800 the center is 900, so X 850 snaps to 0 and X 1000 snaps to 1800.
			float targetX = isOnLeftHalf() ? 0 : maxX;
			edgeSnapper.startMove(targetX, getY());
		}

		protected boolean isOnLeftHalf() {
			int screenCenter = maxX / 2;
			return getX() < screenCenter;
		}

		private void startFadeAnimation() {
			cancelFadeAnimation();
			// Skips the fade when the ball is already at or below half opacity.
			if (getAlpha() <= 0.5f)
				return;
			fadeAnimator = ValueAnimator.ofFloat(1.0F, 0.5F);
			fadeAnimator.setDuration(300L);
			fadeAnimator.setStartDelay(2000L);
			fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (!edgeAnchored) {
						// tuck half of the ball behind the nearest screen edge
						float anchorX = isOnLeftHalf() ? -getWidth()/2 : maxX+getWidth()/2;
						edgeSnapper.startMove(anchorX, getY());
						edgeAnchored = true;
					}
					setAlpha((Float) animation.getAnimatedValue());
				}
			});
			fadeAnimator.start();
		}

		private void cancelFadeAnimation() {
			edgeAnchored = false;
			if (fadeAnimator != null) {
				fadeAnimator.cancel();
				fadeAnimator = null;
			}
		}

		private void translateBy(float dx, float dy) {
			this.setX(getX() + dx);
			this.setY(getY() + dy);
			updateParentLayout();
		}

		/**
		 * Each frame moves the fraction t of the remaining distance, where t = elapsed / 400
		 * capped at 1. For example, at 100 ms t = 0.25, so 400 px remaining becomes a 100 px step.
		 * The motion eases out, and the frame at or after 400 ms lands exactly on target.
		 */
		protected class EdgeSnapRunnable implements Runnable {
			private float targetX;
			private float targetY;
			private long startTime;
			/**
			 * A main-looper handler of its own, separate from the outer handler that receives
			 * click messages.
			 */
			private Handler handler = new Handler(Looper.getMainLooper());

			void startMove(float targetX, float targetY) {
				this.targetX = targetX;
				this.targetY = targetY;
				this.startTime = System.currentTimeMillis();
				this.handler.post(this);
			}

			@Override
			public void run() {
				// When the ball is not in a window, its root view has no parent, so frames stop
				// without being rescheduled.
				if (getRootView() == null || getRootView().getParent() == null)
					return;
				long elapsed = System.currentTimeMillis() - startTime;
				float t = Math.min(1.0F, elapsed / 400.0F);
				float moveX = (targetX - getX()) * t;
				float moveY = (targetY - getY()) * t;
				translateBy(moveX, moveY);
				if (t < 1.0F) {
					animating = true;
					handler.post(this);
				} else {
					// When the snap ends before anchoring, the fade restarts with its 2 s delay.
					// When the finished move was the anchor slide itself, no new fade starts.
					if (!edgeAnchored) {
						animating = false;
						startFadeAnimation();
					} else {
						animating = false;
					}
				}
			}

			private void stopMove() {
				// Drops queued frames; a frame that is already running still completes.
				handler.removeCallbacks(this);
			}
		}
	}
}
