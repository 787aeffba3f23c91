/*
 * Draws a weekly opening-hours chart: a white background, green bars for each schedule's open
 * hours, then a black grid with hour labels along the top and day names down the side. The view is
 * nine columns wide, a label column plus eight columns of three hours each, and eight rows tall, a
 * header row plus one row per day. The constructor turns each Schedule into a HoursRange once,
 * parsing its opening and closing times into fractional hours that drawRanges scales by a third of
 * a column width. onMeasure makes the width a multiple of nine pixels and the height eight row
 * heights.
 */
package app.alert.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScheduleView extends View {

    private final int columns = 9;
    private final int rows = 8;
    /**
     * Width of one column in pixels, recomputed from the canvas width in each drawing step.
     */
    int dayWidth;
    /**
     * Row height in pixels (20 dp), set in initPaints and used both for drawing and for measuring.
     */
    int hourHeight;
    private Paint backgroundPaint, openPaint, textPaint, halfLinePaint, gridPaint;
    private String[] dayNames;
    private List<HoursRange> ranges = new ArrayList<>();
    /**
     * Pixel height of a capital A, used to centre label baselines vertically within a row.
     */
    private int textHeight;



    public ScheduleView(Context context, List<Schedule> schedule) {
        super(context);
        // A null list throws here. Times are parsed once at this point, while the days are read
        // from each Schedule at every draw.
        for (Schedule schedule1 : schedule) {
            ranges.add(new HoursRange(schedule1));
        }
        initPaints(context);
    }

    private void drawBackground(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        dayWidth = width / columns;
        canvas.drawRect(0, 0, width, height, backgroundPaint);
    }

    /**
     * Each hour spans a third of a column, so hour h sits at dayWidth + h * dayWidth / 3. With
     * dayWidth 90, an opening at 08:30 starts at 90 + 8.5 * 30 = 345 and a closing at 17:00 ends
     * at 90 + 17 * 30 = 600. Days before the closing day end at dayWidth + width, past the right
     * edge, where the canvas cuts them off. A closing day lower than the opening day draws
     * nothing.
     */
    private void drawRanges(Canvas canvas) {
        int width = canvas.getWidth();
        dayWidth = width / columns;
        float segmentWidth = dayWidth / 3f;
        for (HoursRange range : ranges) {
            for (int i = range.getSchedule().getDiaApertura(); i <= range.getSchedule().getDiaCierre(); i++) {
                // Day value d is painted in row d, which drawGrid labels dayNames[d - 1], so 1
                // lands on the Sunday row and row 0 is the header.
                int y = i * hourHeight;
                canvas.drawRect(
                        dayWidth + (i == range.getSchedule().getDiaApertura() ? Math.round(range.getStartHour() * segmentWidth) : 0),
                        y,
                        dayWidth + (i == range.getSchedule().getDiaCierre() ? Math.round(range.getEndHour() * segmentWidth) : width),
                        y + hourHeight,
                        openPaint
                );
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        dayWidth = width / columns;
        int textPadding = dp(4);
        // Column 0 holds the day names; column i from 1 on is labelled (i - 1) * 3 hours, e.g. i =
        // 4 gives 09:00.
        for (int i = 0; i < columns; i++) {
            float currentX = i * dayWidth;
            canvas.drawLine(currentX, 0, currentX, height, gridPaint);

            if (i > 0) {
                canvas.drawText(String.format(Locale.US, "%02d:00", (i - 1) * 3), currentX + (textPadding / 2), hourHeight / 2 + textHeight / 2, textPaint);
                // Two lines split each time column into its three hours, starting below the header
                // row; dayWidth / 3 uses integer division.
                for (int j = 1; j < 3; j++) {
                    canvas.drawLine(currentX + (dayWidth / 3 * j), hourHeight, currentX + (dayWidth / 3 * j), height, halfLinePaint);
                }
            }
        }

        for (int i = 0; i < rows; i++) {
            float currentY = i * hourHeight;
            canvas.drawLine(0, currentY, width, currentY, gridPaint);
            // Rows 1 to 7 carry Sunday to Saturday; the length check keeps any extra row from
            // indexing past the array.
            if (i > 0 && i - 1 < dayNames.length) {
                canvas.drawText(dayNames[i - 1], textPadding, currentY + hourHeight / 2 + textHeight / 2, textPaint);
            }
        }
    }

    private void initPaints(Context ctx) {
        hourHeight = dp(20);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);

        openPaint = new Paint();
        openPaint.setStyle(Paint.Style.FILL);
        openPaint.setColor(ContextCompat.getColor(ctx, R.color.horarioGreen));
        openPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(10));
        textPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        // Measuring one capital letter gives the text height used to centre every label.
        textPaint.getTextBounds("A", 0, 1, bounds);
        textHeight = bounds.height();

        halfLinePaint = new Paint();
        halfLinePaint.setStyle(Paint.Style.FILL);
        halfLinePaint.setColor(Color.BLACK);
        halfLinePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setAntiAlias(true);

        dayNames = new String[7];
        dayNames[0] = ctx.getString(R.string.sunday);
        dayNames[1] = ctx.getString(R.string.monday);
        dayNames[2] = ctx.getString(R.string.tuesday);
        dayNames[3] = ctx.getString(R.string.wednesday);
        dayNames[4] = ctx.getString(R.string.thursday);
        dayNames[5] = ctx.getString(R.string.friday);
        dayNames[6] = ctx.getString(R.string.saturday);
    }

    /**
     * Converts dp to pixels with rounding, e.g. at density 2.625, dp(20) is 52.5 + 0.5, truncated
     * to 53.
     */
    int dp(int v) {
        return (int) (v * RenvaTroApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //dibujar background
        drawBackground(canvas);
        //dibujar horas
        drawRanges(canvas);
        //dibujar grilla
        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width the parent offers is trimmed to a multiple of 9.
        width -= width % 9;
        // Dividing and multiplying by nine again leaves the trimmed width unchanged; with 1000
        // offered, the view measures 999 wide, so dayWidth is exactly 111. The height ignores the
        // parent's offer and is always eight rows.
        int requestedWidth = width / 9 * 9;
        setMeasuredDimension(requestedWidth, hourHeight * rows);
    }

    private static class HoursRange {
        float startHour, endHour;
        Schedule schedule;

        public HoursRange(Schedule schedule) {
            this.schedule = schedule;
            startHour = parseTime(schedule.getHoraApertura());
            endHour = parseTime(schedule.getHoraCierre());

        }

        /**
         * Expects "HH:mm": "08:30" gives 8 + 30 / 60 = 8.5. Text without a colon throws
         * ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, both during
         * construction.
         */
        private float parseTime(String time) {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) / 60f;
        }

        public float getEndHour() {
            return endHour;
        }

        public float getStartHour() {
            return startHour;
        }

        public Schedule getSchedule() {
            return schedule;
        }
    }
}
