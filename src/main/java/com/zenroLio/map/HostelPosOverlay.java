/*
 * Baidu map overlay that draws a marker bitmap for one GeoPoint, placed so the bottom centre of
 * the image sits on the point.
 */
package com.zenroLio.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

public class HostelPosOverlay extends Overlay
{
    private GeoPoint point = null;
    private String text = null;
    private int mRadius = 5;

    private Resources mRes = null;
    private int mMarkResId = 0;

    public HostelPosOverlay(GeoPoint point, String text, Resources res, int markResId)
    {
        this.point = point;
        this.text = text;
        mRes = res;
        mMarkResId = markResId;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        super.draw(canvas, mapView, shadow);

        // Drawing happens only in the non-shadow pass, and only when both point and text are set,
        // even though text itself is not drawn.
        if (!shadow)
        {
            Projection projection = mapView.getProjection();
            if (point != null && text != null)
            {
                Point p = new Point();
                projection.toPixels(this.point, p);

                Bitmap bitmap = BitmapFactory.decodeResource(mRes, mMarkResId);
                // For example, a 32x48 bitmap at pixel (100, 200) gets its top-left corner at (84,
                // 152).
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight(), null);
            }

        }
    }
}
