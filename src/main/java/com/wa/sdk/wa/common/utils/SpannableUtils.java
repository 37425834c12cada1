/*
 * Builds a SpannableStringBuilder over fixed text and attaches click or color spans to every match
 * of a regular expression. The result can optionally be applied to a TextView. with() ties an
 * OnlySpan to a TextView and chains setClick and setColor until complete() sets the styled text.
 * onlySpan() hands back a bare OnlySpan whose get() result the caller places itself.
 */
package com.wa.sdk.wa.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * SpannableUtils.with(mTermTv, finalMarkText)
 *                                 .setClick("Google Play Coin ", onClickListener)
 *                                 .setColor("Google Play Coin ", Color.RED)
 *                                 .complete();
 */
public class SpannableUtils {
    private final TextView mTextView;
    private OnlySpan mOnlySpan;

    /**
     * textView is null on the onlySpan path, which returns only the OnlySpan, so no TextView
     * method is reached there.
     */
    private SpannableUtils(TextView textView, String text) {
        mTextView = textView;
        mOnlySpan = new OnlySpan(text);
    }

    public static OnlySpan onlySpan(String text){
        SpannableUtils utils = new SpannableUtils(null, text);
        return utils.mOnlySpan;
    }

    public static SpannableUtils with(TextView textView, String text) {
        return new SpannableUtils(textView, text);
    }

    public void complete() {
        mTextView.setText(mOnlySpan.get());
    }

    public SpannableUtils setClick(String text, ClickableSpan clickableSpan) {
        mOnlySpan.Click(text,clickableSpan);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpans, so
        // taps on the text would do nothing.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public SpannableUtils setColor(String text, int color){
        mOnlySpan.Color(text,color);
        return this;
    }

    public static class OnlySpan{
        private final SpannableStringBuilder builder;
        private final String text;

        public OnlySpan(String text){
            this.text = text;
            this.builder = new SpannableStringBuilder(this.text);
        }

        private void findKeyword(String text,String keyword, FindKeywordCallback callback) {
            // The keyword is compiled as a regular expression, so characters such as '.', '+' or
            // '(' act as operators and must be quoted to match literally. Each non-overlapping
            // match is reported in order; no match leaves the text unstyled.
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                callback.onFindResult(start,end);
            }
        }

        public OnlySpan Click(String text, ClickableSpan clickableSpan) {
            findKeyword(this.text,text,(start,end) ->{
                // A fresh wrapper per match is needed because setSpan with a span already in the
                // builder moves it instead of adding a second range. Each occurrence stays
                // clickable while click and drawing are delegated to the caller's span.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickableSpan.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        clickableSpan.updateDrawState(ds);
                    }
                };
                builder.setSpan(span,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            });
            return this;
        }

        public OnlySpan Color(String text, int color) {
            findKeyword(this.text,text,(start,end) ->{
                // A new ForegroundColorSpan per match, for the same reason, so every occurrence
                // keeps its color.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            });
            return this;
        }

        public SpannableStringBuilder get(){
            return builder;
        }
    }

    /**
     * start is inclusive and end exclusive, exactly as Matcher reports them.
     */
    public interface FindKeywordCallback {
        void onFindResult(int start,int end);
    }
}
