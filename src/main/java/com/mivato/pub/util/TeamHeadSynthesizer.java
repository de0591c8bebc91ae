/*
 * Builds a group avatar by drawing up to nine square member images onto one square canvas. The
 * canvas size comes from the first image after centre-cropping it to a square, and
 * calculateGridParam picks the rows and columns that set the tile size. Each count from one to
 * nine has its own layout, which centres a short top or middle row. mGap separates tiles from each
 * other and from the edges, and setGap must be called before load to take effect.
 */
package com.mivato.pub.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.mivato.common.util.device.AppUtil;
import com.mivato.pub.R;

import java.util.List;

/**
 * 群头像合成工具类
 */
public class TeamHeadSynthesizer {
    /**
     * Pixels between tiles and between tiles and canvas edges; a gap too large for the canvas
     * gives zero or negative tile sizes.
     */
    private int mGap=10;
    public void setGap(int gap) {
        this.mGap = gap;
    }

    /**
     * Returns {rows, columns}: one or two items sit in one row, three or four in a 2x2 grid, and
     * larger counts use three columns with rows rounded up. For example, 7 gives 7/3=2 plus 1 for
     * the remainder, so {3, 3}.
     */
    protected int[] calculateGridParam(int chunkCount){
        int[] gridParam=new int[2];
        if (chunkCount<3){
            gridParam[0] = 1;
            gridParam[1] = chunkCount;
        }else if (chunkCount<=4){

            gridParam[0] = 2;
            gridParam[1] = 2;

        }else {
            //最大有3列
            gridParam[0] = chunkCount/3+(chunkCount%3==0?0:1);
            gridParam[1] = 3;
        }
        return gridParam;
    }
    public void drawBitmapAtPosition(Canvas canvas, int left, int top, int right, int bottom, Bitmap bitmap){
        // Scales the whole bitmap into the given rectangle; a null paint draws with defaults.
        canvas.drawBitmap(bitmap,null,new Rect(left, top, right , bottom ),   null);
    }

    private Bitmap cropBitmap(Bitmap original) {
        int srcWidth = original.getWidth();      // 原始图片宽度
        int srcHeight = original.getHeight();    // 原始图片高度
        // Takes the largest centred square: for 400x300, dimLength is 300 and the crop starts at
        // x=200-150=50.
        int dimLength = Math.min(srcWidth, srcHeight);
        Bitmap result;
        if (srcWidth > srcHeight) {
            result = Bitmap.createBitmap(original, srcWidth / 2 - dimLength / 2, 0, dimLength, dimLength, null, false);
        } else if (srcWidth == srcHeight) {
            // A square input is returned as is rather than copied.
            result = original;
        } else {
            result = Bitmap.createBitmap(original, 0, srcHeight / 2 - dimLength / 2, dimLength, dimLength, null, false);
        }
        return result;
    }
    public Bitmap load(List<Bitmap> chunks){
        // An empty list fails here. The first image only sets the canvas size and is still drawn
        // as a tile below.
        Bitmap bitmap = cropBitmap(chunks.get(0));
        int totalWidth = bitmap.getWidth();
        int totalHeight =bitmap.getHeight();

        int[] gridParam = calculateGridParam(chunks.size());
        // Tile side is the canvas width minus one gap on each side of every column, divided by the
        // column count, but divided by 2 for a single column so a lone image fills half the
        // canvas. At width 300 and gap 10 this gives (300-20)/2=140 for one image, (300-30)/2=135
        // for two, and (300-40)/3=86 for five to nine.
        int childHeightAndWith = (totalWidth - (gridParam[1] + 1 ) * mGap) / (gridParam[1] == 1 ?  2 :gridParam[1] ) ;
        Bitmap resultBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Paints the background first, so gaps and any area without a tile show this colour.
        canvas.drawColor(ContextCompat.getColor(AppUtil.getApplication(), R.color.bg_color_ffe2e5eb));
        int length =chunks.size();
        // Centre lines are offset by half a gap: at 300 with gap 10, leftX and bottomY are 145 and
        // rightX and topY are 155, leaving a 10-pixel gutter through the middle. Because the
        // canvas is square, width-based and height-based values can be mixed.
        int rightX = (totalWidth + mGap) / 2;
        //这里加上叠加长度，是为了平分中心轴
        int topY = ( totalHeight  + mGap) / 2;
        int bottomY = ( totalHeight  - mGap) / 2;
        int leftX =  (totalWidth -  mGap) / 2;
        // Offset that centres one tile along an axis, e.g. (300-135)/2=82 for two images.
        int leftXOrTopY =  ((totalHeight -childHeightAndWith)/2);
        for (int i = 0; i < length ; i++) {
            int row =  i / gridParam[1] ;
            int col = i % gridParam[1];
            // Grid position; single-row layouts with one column shift by half a tile, so one image
            // of 140 lands at 80 to 220 on both axes.
            int x = (int) (childHeightAndWith * (gridParam[1] == 1 ? (double) col + 0.5 : col) + mGap * (col + 1));
            int y = (int) (childHeightAndWith * (gridParam[1] == 1 ? (double) row + 0.5 : row) + mGap * (row + 1));
            int childRight = x + childHeightAndWith ;
            int childBottom = y + childHeightAndWith;
            Bitmap chunk = chunks.get(i);
            // Counts above nine match no branch and leave only the background.
            if (length == 1) {
                drawBitmapAtPosition(canvas, x, y, childRight, childBottom, chunk);
            } else if (length == 2) {
                // Two images sit side by side at x 10 and 155, centred vertically.
                drawBitmapAtPosition(canvas, x ,leftXOrTopY , childRight, leftXOrTopY+childHeightAndWith, chunk);
            } else if (length == 3) {
                // Three images: the first is centred on top and the other two sit side by side
                // below the centre line, e.g. 10..145 and 155..290.
                if (i == 0) {
                    drawBitmapAtPosition(canvas,leftXOrTopY ,  y, leftXOrTopY+childHeightAndWith, childBottom, chunk);
                }else {
                    drawBitmapAtPosition(canvas, ((i -1) * childHeightAndWith +  i * mGap), topY, (i * childHeightAndWith + ((i) * mGap)),   ((topY * 1) + childHeightAndWith), chunk);

                }
            } else if (length == 4) {
                // Four and nine use the plain grid positions from x and y.
                drawBitmapAtPosition(canvas, x, y, childRight , childBottom  , chunk);

            } else if (length == 5) {
                // Five images: two meet at the centre gutter on top, and three form a row below
                // from topY; at width 300 the top two span 59..145 and 155..241.
                if (i == 0){
                    drawBitmapAtPosition(canvas, leftX - childHeightAndWith, leftX - childHeightAndWith, leftX , leftX , chunk);
                }else if (i == 1){
                    drawBitmapAtPosition(canvas, rightX , leftX - childHeightAndWith, rightX + childHeightAndWith , leftX  , chunk);

                }else {
                    drawBitmapAtPosition(canvas, (( i -2) * childHeightAndWith + (   (i - 1)  * mGap)), topY ,(   (i - 1) * mGap + (   (i - 1) * childHeightAndWith)), topY + childHeightAndWith , chunk);
                }
            } else if (length == 6) {
                // Six images: two rows of three, the first ending at bottomY and the second
                // starting at topY.
                if (i < 3 ){
                    drawBitmapAtPosition(canvas,(  ((i)  * childHeightAndWith)  + ( mGap * (i + 1))), bottomY - childHeightAndWith, (  mGap *( i + 1)   + ( (i + 1 ) * childHeightAndWith)), bottomY, chunk);
                }else {
                    drawBitmapAtPosition(canvas, ((i -3) * childHeightAndWith +  (i - 2) * mGap), topY, ( (i - 2) * mGap + (i -2 ) * childHeightAndWith), topY + childHeightAndWith, chunk);
                }
            } else if (length == 7) {
                // Seven images: one centred on top, three across the middle, and three in a bottom
                // row pushed down half a tile (198..284 at width 300).
                if (i == 0) {
                    drawBitmapAtPosition(canvas, leftXOrTopY , mGap, leftXOrTopY + childHeightAndWith, mGap + childHeightAndWith, chunk);

                }else if (i > 0 && i < 4){
                    drawBitmapAtPosition(canvas, ((i -1) * childHeightAndWith + (i) * mGap), leftXOrTopY, i * childHeightAndWith + (i) * mGap, leftXOrTopY + childHeightAndWith, chunk);

                }else {
                    drawBitmapAtPosition(canvas, ((i - 4) * childHeightAndWith + (i -3 ) * mGap),topY + childHeightAndWith / 2, ( (i -3 )  * mGap +   (   (i - 3) * childHeightAndWith)), topY + childHeightAndWith / 2 + childHeightAndWith, chunk);
                }
            } else if (length == 8) {
                // Eight images: two on top meeting at the gutter, three in the middle, and three
                // below.
                if (i == 0){
                    drawBitmapAtPosition(canvas,leftX - childHeightAndWith, mGap, leftX , childHeightAndWith + mGap   , chunk);
                }else if (i == 1){
                    drawBitmapAtPosition(canvas, rightX , mGap, rightX + childHeightAndWith , childHeightAndWith + mGap, chunk);

                }else {
                    if (i > 1 && i < 5 ){
                        drawBitmapAtPosition(canvas, ((i -2) * childHeightAndWith + (i -1 ) * mGap), leftXOrTopY, (i -1 )  * childHeightAndWith + (i -1) * mGap, leftXOrTopY + childHeightAndWith, chunk);
                    }else {
                        drawBitmapAtPosition(canvas, ((i -5) * childHeightAndWith + (i -4) * mGap),topY + childHeightAndWith / 2, ( (i - 4) * childHeightAndWith + (i-4)  * mGap), topY + childHeightAndWith / 2 + childHeightAndWith, chunk);

                    }
                }
            } else if (length == 9) {
                drawBitmapAtPosition(canvas, x, y, childRight , childBottom , chunk);

            }
        }
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }
}
