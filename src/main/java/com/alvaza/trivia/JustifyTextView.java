/*
 * Redraws a TextView's text line by line, reusing the line breaks and baselines the TextView's own
 * layout already computed. For every line that is not the last of a paragraph, it measures the
 * words and spreads the leftover width evenly between them. Other lines are drawn unchanged from
 * the left padding edge.
 */
package com.alvaza.trivia;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that justifies its text: each line but the last of a paragraph gets extra space
 * between its words so that it fills the width.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// With no layout yet there are no line positions to reuse, so the plain TextView drawing
		// is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		String text = getText().toString();
		// Left and width come from the compound padding, so any compound drawables' space is
		// excluded from the justified width.
		float left = getCompoundPaddingLeft();
		float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int top = getExtendedPaddingTop();

		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.substring(start, end);
			// The layout keeps the newline at the end of a paragraph's last line, so it marks the
			// paragraph end; the layout's final line ends the text, so it is never stretched
			// either.
			boolean lastOfParagraph = line.endsWith("\n") || i == layout.getLineCount() - 1;
			// Trailing spaces and the newline are dropped, so they are neither drawn nor measured.
			line = line.replaceAll("\\s+$", "");
			float y = top + layout.getLineBaseline(i);

			// Splits only on runs of plain spaces, so a tab stays inside a word.
			String[] words = line.trim().split(" +");
			// A one-word line has no gap to widen and would divide by zero below, so it is drawn
			// as is.
			if (lastOfParagraph || words.length < 2) {
				canvas.drawText(line, left, y, paint);
				continue;
			}

			// Leading spaces (an indented line) keep their place
			String indent = line.substring(0, line.length() - line.replaceAll("^\\s+", "").length());
			float x = left + paint.measureText(indent);
			float wordsWidth = 0;
			for (String word : words)
				wordsWidth += paint.measureText(word);
			// Leftover width shared among the gaps; e.g. left 10, width 300, no indent and words
			// measuring 60, 80 and 100 give (10 + 300 - 10 - 240) / 2 = 30, so the words start at
			// x 10, 100 and 210, and the last one ends at 310.
			float gap = (left + width - x - wordsWidth) / (words.length - 1);
			for (String word : words) {
				canvas.drawText(word, x, y, paint);
				x += paint.measureText(word) + gap;
			}
		}
	}
}
