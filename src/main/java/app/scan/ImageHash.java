package app.scan;

import app.util.TaskExecutor;
import app.scan.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

/**
 * 图片模版匹配：通过灰度哈希的汉明距离判断相似度
 */
public class ImageHash {

    /**
     * 缓存单例
     */
    public volatile static ImageHash instance;

    /**
     * 单例 - 获取静态变量
     */
    public static ImageHash getInstance() {
        if (instance == null) {
            synchronized (ImageHash.class) {
                if (instance == null) {
                    instance = new ImageHash();
                }
            }
        }
        return instance;
    }

    /**
     * 缩放的大小
     */
    public int hashSize = 32;

    /**
     * 中心区域
     */
    public Bitmap template1;

    /**
     * 右上
     */
    public Bitmap template2;
    /**
     * 左下
     */
    public Bitmap template3;

    /**
     * 右下
     */
    public Bitmap template4;

    /**
     * 模板匹配结果
     */
    public HashMatchListener listener;

    /**
     * 加载模板
     *
     * @param context   上下文
     * @param drawable1 模板资源ID（drawable2 ~ drawable4 同）
     */
    public void loadTemplates(Context context, int drawable1, int drawable2, int drawable3, int drawable4) {
        // Stops at the first failing template. Templates already loaded are kept.
        try {
            template1 = loadBitmapResource(context, drawable1);
            template2 = loadBitmapResource(context, drawable2);
            template3 = loadBitmapResource(context, drawable3);
            template4 = loadBitmapResource(context, drawable4);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("scan", "ocr load图片异常 >> :" + Log.getStackTraceString(e));
        }
    }

    /**
     * 异步加载模板
     *
     * @param context   上下文
     * @param drawable1 模板资源ID（drawable2 ~ drawable4 同）
     */
    public ImageHash loadTemplatesAsync(Context context, int drawable1, int drawable2, int drawable3, int drawable4) {
        TaskExecutor.getInstance().execute(()->{
            loadTemplates(context, drawable1, drawable2, drawable3, drawable4);
        });
        // Returns the static instance, not this. Templates are null until the background load
        // ends, and hashDistance reports -1 for them meanwhile.
        return instance;
    }
    /**
     * 汉明距离匹配
     *
     * @param searchPic
     */
    public void matchTemplates(Bitmap searchPic) {
        // hashDistance catches its own errors, so a missing template shows up as -1 in its slot.
        // The four-zero fallback below is reached only if something else throws.
        try {
            // 计算模版 1 和 输入图片的hash汉明距离
            int score1 = hashDistance(template1, searchPic);
            // 计算模版 2 和 输入图片的hash汉明距离，依此类推
            int score2 = hashDistance(template2, searchPic);
            int score3 = hashDistance(template3, searchPic);
            int score4 = hashDistance(template4, searchPic);
            if (listener != null) {
                listener.onMatchResult(score1, score2, score3, score4);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("scan", "ocr识别异常2 >> :" + Log.getStackTraceString(e));
        }
        if (listener != null) {
            listener.onMatchResult(0, 0, 0, 0);
        }
    }

    /**
     * 将Bitmap转换为灰度图
     *
     * @param bmp
     * @return
     */
    public Bitmap toGrayscale(Bitmap bmp) {
        int width = bmp.getWidth(), height = bmp.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 leaves R, G and B close to equal, so any one channel stands for the gray
        // level.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * 计算图片的颜色分布
     *
     * @param original 原始图片
     * @return 由0和1组成的bit
     */
    public String computeHash(Bitmap original) {
        // 位图缩放
        Bitmap resized = Bitmap.createScaledBitmap(original, hashSize, hashSize, false);

        // 灰度颜色
        Bitmap grayScale = toGrayscale(resized);

        // 计算平均灰度
        double avg = averageGray(grayScale);

        // One character per pixel: 32 x 32 gives a string of 1024 characters, each 0 or 1. The
        // scaled copy stretches any aspect ratio to a square.
        StringBuilder hash = new StringBuilder(hashSize * hashSize);
        for (int i = 0; i < hashSize; i++) {
            // getPixel(i, j) takes i as x, so the bits run down each column and then across. Both
            // images use the same order, so their distances still compare.
            for (int j = 0; j < hashSize; j++) {
                //从左到右，从上到下
                int grayPixel = grayScale.getPixel(i, j) & 0xFF;
                // Pixels at or above the mean become 1, and darker ones become 0.
                if (grayPixel < avg) {
                    hash.append("0");
                } else {
                    hash.append("1");
                }
            }
        }
        return hash.toString();
    }

    /**
     * 获取灰色平均值
     *
     * @param bmp
     * @return
     */
    public double averageGray(Bitmap bmp) {
        long sum = 0;
        for (int i = 0; i < hashSize; i++) {
            for (int j = 0; j < hashSize; j++) {
                // The low byte is the blue channel, used as the gray level of the desaturated
                // image.
                int grayPixel = bmp.getPixel(i, j) & 0xFF;  // 先转换为unsigned int
                sum += grayPixel;
            }
        }
        // sum 使用 long 累加，避免 int 溢出
        return (double) sum / (hashSize * hashSize);
    }

    /**
     * 汉明距离算法
     *
     * @param hash1
     * @param hash2
     * @return
     */
    public int hammingDistance(String hash1, String hash2) {
        // Counts differing positions over the length of hash1, so hash2 must be at least as long.
        // For two 32 x 32 hashes the result runs from 0 (identical) to 1024.
        int distance = 0;
        for (int i = 0; i < hash1.length(); i++) {
            if (hash1.charAt(i) != hash2.charAt(i)) {
                distance++;
            }
        }
        return distance;
    }

    // 计算两个图片的hash汉明距离
    public static int hashDistance(Bitmap bmp1, Bitmap bmp2) {
        try {
            // A fresh instance with the default hashSize of 32 is used, not the singleton's value.
            ImageHash hasher = new ImageHash();
            // 求hash
            String img1Hash = hasher.computeHash(bmp1);
            String img2Hash = hasher.computeHash(bmp2);
            // 汉明距离
            return hasher.hammingDistance(img1Hash, img2Hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error, such as a null bitmap, yields -1.
        return -1;
    }

    /**
     * 模板匹配结果
     *
     * @param listener
     */
    public void setListener(HashMatchListener listener) {
        this.listener = listener;
    }

    /**
     * 读取 Bitmap 资源
     *
     * @param context 上下文
     * @param id      资源id
     * @return
     */
    public Bitmap loadBitmapResource(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // 将原图压缩为之前的1/2
        options.inSampleSize = 2;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * 模板匹配结果回调
     */
    public interface HashMatchListener {
        /**
         * 模板结果
         *
         * @param score1 模板图片 1 与输入图片的汉明距离，0 为完全匹配，-1 为计算失败
         * @param score2 模板图片 2 与输入图片的汉明距离
         * @param score3 模板图片 3 与输入图片的汉明距离
         * @param score4 模板图片 4 与输入图片的汉明距离
         */
        void onMatchResult(int score1, int score2, int score3, int score4);
    }
}
