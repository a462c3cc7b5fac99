/*
 * Builds a greeting card out of the view_greet_card layout, inflated into this FrameLayout, and
 * themes it in one of eight styles. switchGreetCardStyle uses the style's position to pick from
 * four parallel arrays: card background, exit icon, text colour and rounded voice-button
 * background. The enum order and every array must therefore stay eight long and aligned. Two info
 * blocks show the same greeting text and name. setVoiceLength slides the voice button in with the
 * first block visible, and setVoiceButtonHide slides it out and then swaps to the second block,
 * while startAnim and stopAnim drive the frame animation on the voice icon.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class GreetCardView extends FrameLayout {

	/**
	 * Same object as this view: View.inflate with a non-null root attaches the layout and returns
	 * that root, so lookups through it or through findViewById find the same children.
	 */
	private View cardView;

	private ImageView ivExit;
	private View rlVoice;
	private ImageView ivAnima;
	private TextView tvVoiceLength;
	/**
	 * The two info blocks alternate: setVoiceLength shows the first and hides the second, and the
	 * end of the exit animation reverses that.
	 */
	private View llGreetInfo1;
	private View llGreetInfo2;

	private TextView tvInfo;
	private TextView tvName;

	private TextView tvInfo2;
	private TextView tvName2;

	/**
	 * Frame animation from anim_greet_card_voice, read back from ivAnima in initView.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * One rounded fill per style, built in initView from voiceBgColorRes at the same index.
	 */
	private ShapeDrawable[] voiceBgDrawables = new ShapeDrawable[8];

	private int[] cardViewRes = { R.drawable.watch_1, R.drawable.watch_2, R.drawable.watch_3, R.drawable.watch_4,
			R.drawable.watch_5, R.drawable.watch_6, R.drawable.watch_7, R.drawable.watch_8 };
	private int[] exitImgRes = { R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4,
			R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8 };
	/**
	 * Colours are parsed with Color.parseColor, which throws IllegalArgumentException on a
	 * malformed string. This palette and textColorRes match at every index except 3, where the
	 * text uses #facd71 and the button #d5a658.
	 */
	private String[] voiceBgColorRes = { "#288c3a", "#facd71", "#3b9d45", "#d5a658", "#d7c9a8", "#c81624", "#fd5e26",
			"#fdcf00" };
	private String[] textColorRes = { "#288c3a", "#facd71", "#3b9d45", "#facd71", "#d7c9a8", "#c81624", "#fd5e26",
			"#fdcf00" };

	/**
	 * The other two constructors delegate here, so initView runs exactly once per instance.
	 */
	public GreetCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public GreetCardView(Context context) {
		this(context, null);
	}

	public GreetCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		cardView = View.inflate(getContext(), R.layout.view_greet_card, this);

		ivExit = (ImageView) cardView.findViewById(R.id.iv_exit_btn);

		rlVoice = cardView.findViewById(R.id.rl_voice);
		ivAnima = (ImageView) cardView.findViewById(R.id.iv_anim);
		tvVoiceLength = (TextView) cardView.findViewById(R.id.tv_voice_length);

		tvInfo = (TextView) cardView.findViewById(R.id.tv_info);
		tvName = (TextView) cardView.findViewById(R.id.tv_name);

		llGreetInfo1 = findViewById(R.id.ll_greet_info);
		llGreetInfo2 = findViewById(R.id.ll_greet_info2);
		tvInfo2 = (TextView) cardView.findViewById(R.id.tv_info2);
		tvName2 = (TextView) cardView.findViewById(R.id.tv_name2);

		// The resource must be an animation-list, or the cast on the next line throws
		// ClassCastException.
		ivAnima.setImageResource(R.anim.anim_greet_card_voice);
		animationDrawable = (AnimationDrawable) ivAnima.getDrawable();

		// The eight radii are x/y pairs for the four corners, giving 16px rounded corners, and the
		// null inset makes a solid shape. The one shape is shared, but each ShapeDrawable gets its
		// own Paint and colour.
		RoundRectShape rr = new RoundRectShape(new float[] { 16, 16, 16, 16, 16, 16, 16, 16 }, null, null);

		for (int i = 0; i < 8; i++) {
			ShapeDrawable voiceBgDrawable = new ShapeDrawable(rr);
			voiceBgDrawable.getPaint().setStyle(Paint.Style.FILL);
			voiceBgDrawable.getPaint().setColor(Color.parseColor(voiceBgColorRes[i]));
			voiceBgDrawables[i] = voiceBgDrawable;
		}

		// Must come last: it touches the views and voiceBgDrawables set up above.
		switchGreetCardStyle(GreetCardStyle.DUAN_WU);
	}

	/**
	 * Both copies are set so the text is right whichever info block is visible.
	 */
	public void setGreetInfo(String info) {
		tvInfo.setText(info);
		tvInfo2.setText(info);
	}

	public void setGreetName(String name) {
		// A dash anywhere in the name skips the prefix: "Ann" becomes "-Ann", while "Mary-Jo" is
		// left as is. A null name throws NullPointerException here.
		if (!name.contains("-")) {
			name = "-" + name;
		}
		tvName.setText(name);
		tvName2.setText(name);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Resets the card to its voice state: the button and first info block are shown, and the
	 * second block is made INVISIBLE so it keeps its space. The icon animation is stopped on its
	 * first frame, and the length gets a trailing double quote, so 5 shows as 5".
	 */
	public void setVoiceLength(int length) {
		rlVoice.setVisibility(View.VISIBLE);
		llGreetInfo1.setVisibility(View.VISIBLE);
		llGreetInfo2.setVisibility(View.INVISIBLE);
		startEnterAnim();
		stopAnim();
		tvVoiceLength.setText(length + "\"");
	}

	public void setVoiceButtonHide() {
		exitAnima();
	}

	/**
	 * Slides rlVoice up into place from one own height below, over 300 ms. The height is read at
	 * call time, so before layout it is 0 and no slide is visible.
	 */
	private void startEnterAnim() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(rlVoice, "translationY", rlVoice.getHeight(), 0)
				.setDuration(300);
		animator.start();
	}

	/**
	 * Mirror of startEnterAnim, sliding the button down by its height. The visibility swap waits
	 * for onAnimationEnd so the button stays visible while it moves.
	 */
	private void exitAnima() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(rlVoice, "translationY", 0, rlVoice.getHeight())
				.setDuration(300);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				llGreetInfo1.setVisibility(View.INVISIBLE);
				llGreetInfo2.setVisibility(View.VISIBLE);
				rlVoice.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();
	}

	/**
	 * The whole rlVoice area is the click target, not just the icon.
	 */
	public void setOnVoiceButtonClickListener(OnClickListener listener) {
		rlVoice.setOnClickListener(listener);
	}

	public void setOnVoiceButtonLongClickListener(OnLongClickListener listener) {
		rlVoice.setOnLongClickListener(listener);
	}

	/**
	 * Rewinds to frame 0 before starting so playback begins from the first frame. stopAnim rewinds
	 * too, which leaves the idle icon on frame 0.
	 */
	public void startAnim() {
		animationDrawable.selectDrawable(0);
		animationDrawable.start();
	}

	public void stopAnim() {
		animationDrawable.selectDrawable(0);
		animationDrawable.stop();
	}

	/**
	 * Each case uses the enum constant's declared position as the index, DUAN_WU 0 through
	 * ZHONG_QIU 7. All eight constants have a case, so default only repeats DUAN_WU, and a null
	 * argument throws NullPointerException at the switch.
	 */
	public void switchGreetCardStyle(GreetCardStyle greetCardStyle) {
		switch (greetCardStyle) {
		case DUAN_WU:
			setBackgroundResource(cardViewRes[0]);
			ivExit.setImageResource(exitImgRes[0]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[0]));
			tvName.setTextColor(Color.parseColor(textColorRes[0]));

			tvInfo2.setTextColor(Color.parseColor(textColorRes[0]));
			tvName2.setTextColor(Color.parseColor(textColorRes[0]));

			rlVoice.setBackgroundDrawable(voiceBgDrawables[0]);
			break;
		case BIRTHDAY:
			setBackgroundResource(cardViewRes[1]);
			ivExit.setImageResource(exitImgRes[1]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[1]));
			tvName.setTextColor(Color.parseColor(textColorRes[1]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[1]));
			tvName2.setTextColor(Color.parseColor(textColorRes[1]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[1]);
			break;
		case XIA_WU_CHA:
			setBackgroundResource(cardViewRes[2]);
			ivExit.setImageResource(exitImgRes[2]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[2]));
			tvName.setTextColor(Color.parseColor(textColorRes[2]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[2]));
			tvName2.setTextColor(Color.parseColor(textColorRes[2]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[2]);
			break;
		case GOOD_NIGHT:
			setBackgroundResource(cardViewRes[3]);
			ivExit.setImageResource(exitImgRes[3]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[3]));
			tvName.setTextColor(Color.parseColor(textColorRes[3]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[3]));
			tvName2.setTextColor(Color.parseColor(textColorRes[3]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[3]);
			break;
		case NEW_YEAR:
			setBackgroundResource(cardViewRes[4]);
			ivExit.setImageResource(exitImgRes[4]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[4]));
			tvName.setTextColor(Color.parseColor(textColorRes[4]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[4]));
			tvName2.setTextColor(Color.parseColor(textColorRes[4]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[4]);
			break;
		case CHONG_YANG:
			setBackgroundResource(cardViewRes[5]);
			ivExit.setImageResource(exitImgRes[5]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[5]));
			tvName.setTextColor(Color.parseColor(textColorRes[5]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[5]));
			tvName2.setTextColor(Color.parseColor(textColorRes[5]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[5]);
			break;
		case QING_MING:
			setBackgroundResource(cardViewRes[6]);
			ivExit.setImageResource(exitImgRes[6]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[6]));
			tvName.setTextColor(Color.parseColor(textColorRes[6]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[6]));
			tvName2.setTextColor(Color.parseColor(textColorRes[6]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[6]);
			break;
		case ZHONG_QIU:
			setBackgroundResource(cardViewRes[7]);
			ivExit.setImageResource(exitImgRes[7]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[7]));
			tvName.setTextColor(Color.parseColor(textColorRes[7]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[7]));
			tvName2.setTextColor(Color.parseColor(textColorRes[7]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[7]);
			break;
		default:
			setBackgroundResource(cardViewRes[0]);
			ivExit.setImageResource(exitImgRes[0]);
			tvInfo.setTextColor(Color.parseColor(textColorRes[0]));
			tvName.setTextColor(Color.parseColor(textColorRes[0]));
			tvInfo2.setTextColor(Color.parseColor(textColorRes[0]));
			tvName2.setTextColor(Color.parseColor(textColorRes[0]));
			rlVoice.setBackgroundDrawable(voiceBgDrawables[0]);
			break;
		}
	}

	/**
	 * Declaration order is the index into the four style arrays, so reordering or adding constants
	 * means changing every array with it.
	 */
	public enum GreetCardStyle {
		DUAN_WU, BIRTHDAY, XIA_WU_CHA, GOOD_NIGHT, NEW_YEAR, CHONG_YANG, QING_MING, ZHONG_QIU
	}
}
