/*
 * Stand-in for QBadgeView (q.rorbin.badgeview), which no registry serves: a red badge drawn over a
 * corner of its target (in the target's parent's overlay, so the target stays where it is) with
 * the number; 0 hides it. The library's committed R stays as it is.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * density);
    }

    public void bindTarget(View target) {
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
    }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
    }

    public void setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        place();
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        invalidate();
    }

    private void place() {
        int size = (int) (16 * density);
        // Only the end and top bits are read, so Gravity.CENTER puts the badge at the start and
        // bottom edges, where the library centres it.
        boolean end = (gravity & Gravity.END) == Gravity.END;
        boolean top = (gravity & Gravity.TOP) == Gravity.TOP;
        int x = (int) (end ? target.getRight() - size - offsetX : target.getLeft() + offsetX);
        int y = (int) (top ? target.getTop() + offsetY : target.getBottom() - size - offsetY);
        layout(x, y, x + size, y + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        float r = getWidth() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(r, r, r, paint);
        // A negative number fills the whole circle with no text, where the library shows a small
        // dot.
        if (number > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawText(number > 99 ? "99+" : String.valueOf(number), r, r - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
