/*
 * Paints a fixed green background behind a TextView, and can draw an icon scaled to the text size
 * at a fixed x of 400. It also shifts the text right by a custom paddingLeft attribute. The icon
 * resource and the shift are read only in the two-argument constructor, so views built with the
 * other constructors draw only the background and the text.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private final String namespace = "http://com.example.fragmentdemo";
    private Bitmap bitmap;
    private int resourceId = 0;
    int paddingLeft = 0;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attributes are read from a custom namespace, where 0 means absent. Only a positive
        // resource id loads the bitmap.
        resourceId = attrs.getAttributeResourceValue(namespace, "iconSrc",0);
        paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft",0);
        if (resourceId > 0) {
            bitmap = BitmapFactory
                    .decodeResource(getResources(), resourceId);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(78, 207, 20));
        if (bitmap != null) {
            Rect src = new Rect();// 图片
            // src 这个是表示绘画图像大小的区域
            Rect target = new Rect();// 控件
            // target 这个是表示绘画的大小
            int textHeight = (int) getTextSize();
            // 原图大小
            src.left = 0;
            src.top = 0;
            src.right = bitmap.getWidth();
            src.bottom = bitmap.getHeight();
            // DrawText控件属性值
            target.left = 400;
            // For example, a measured height of 100 and a text size of 40 give a top of
            // (100-40)/2+1 = 31 and a bottom of 71. An 80x40 bitmap then gets a width of 40*2 =
            // 80, so right is 480.
            target.top = (int) (((float) getMeasuredHeight() - getTextSize()) / 2) + 1;
            target.bottom = target.top + textHeight;
            target.right = 400 + (int) ((float) textHeight * ((float) bitmap.getWidth() / (float) bitmap.getHeight()));

            // bitmap
            canvas.drawBitmap(bitmap, src, target, getPaint());
            // 把文本的起始位置向右移动一定的位置
            canvas.translate(paddingLeft, 0);

        }

        // The text is drawn after the translate, so it moves right by paddingLeft only when an
        // icon is present. Without an icon, paddingLeft has no effect.
        super.onDraw(canvas);

    }
}
