/*
 * Detects an image file's type from its leading bytes and converts it to a JPEG through NV21 YUV
 * data; a static helper separately writes a Bitmap as JPEG. Construct with a path and call init,
 * which tests BMP, then JPEG, then PNG, and for BMP and PNG stores width and height in picInfo.
 * toJpeg decodes the file, turns its ARGB pixels into YUV with encodeYUV420SP and compresses them
 * to the destination, sizing everything from picInfo, so init must first have set it. mFileType is
 * static, so the latest init on any instance sets it for all. The header readers swallow errors
 * and return UNKNOW, false or null.
 */
package com.example.administrator.sxutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /*
     * mPath值：传入的原始图片的全路径名
     */
    private String mPath;
    /*
     * picInfo[0]：待压缩图片宽
     * picInfo[1]：待压缩图片高
     */
    private int[] picInfo;
    /*
     * 标识BMP文件的ID
     */
    static public int BMP_TYPE = 100;
    /*
     * 标识JPEG或JEPG文件的ID
     */
    static public int JPEG_TYPE = 101;
    /*
     * 标识PNG文件的ID
     */
    static public int PNG_TYPE = 102;
    /*
     * 标识未知文件的ID
     */
    static public int UNKNOW = 104;

    /**
     * Values getBmpType returns for a bits-per-pixel field of 1, 4, 8, 16, 24 or 32.
     */
    static public int BMP_DEEP_1 = 200;
    static public int BMP_DEEP_4 = 201;
    static public int BMP_DEEP_8 = 202;
    static public int BMP_DEEP_16 = 203;
    static public int BMP_DEEP_24 = 204;
    static public int BMP_DEEP_32 = 205;
    /*
     * mFileType是传入的图片文件类型，用以标识传入的图片文件是什么图片文件
     * 传入的图片文件类型只有三种：BMP、JPEG、PNG
     */
    public static int mFileType;
    /**
     * Log tag used by the type checks and the JPEG writer.
     */
    static public String TAG = "picSwitcher";

    /**
     * 构造函数
     * @param path是要转为JPEG文件的图片文件的绝对路径名
     */
    public BitmapUtils(String path) {
        mPath = path;
    }

    /**
     * 初始化函数
     */
    public void init() {
        // Order matters: the first matching check wins, and only the BMP and PNG branches fill
        // picInfo.
        if (isBmpFile(mPath)) {
            mFileType = BMP_TYPE;
            picInfo = getBmpInfo(mPath);
        } else if (isJpegFile(mPath)) {
            mFileType = JPEG_TYPE;
        } else if (isPngFile(mPath)) {
            picInfo = getPngInfo(mPath);
            mFileType = PNG_TYPE;
        } else {
            mFileType = UNKNOW;
        }
    }
    /**
     * @param 判断BMP文件深度
     */
    public int getBmpType(String path){
        int type = UNKNOW;
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            int bflen = 2;
            byte[] bf = new byte[bflen];
            // Reads the 2 bytes at offset 28 as a little-endian depth value; any other value, or
            // an I/O error, leaves UNKNOW.
            dis.skipBytes(28);
            dis.read(bf, 0, bflen);
            dis.close();
            fis.close();
            int deepFlag = byteToInt(bf);
            switch (deepFlag) {
                case 1:
                    type = BMP_DEEP_1;
                    break;
                case 4:
                    type = BMP_DEEP_4;
                    break;
                case 8:
                    type = BMP_DEEP_8;
                    break;
                case 16:
                    type = BMP_DEEP_16;
                    break;
                case 24:
                    type = BMP_DEEP_24;
                    break;
                case 32:
                    type = BMP_DEEP_32;
                    break;
                default:
                    type = UNKNOW;
                    break;
            }
        } catch (Exception e) {
        }
        return type;
    }
    /**
     * @param 判断PNG文件
     */
    public boolean isPngFile(String path){
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            // DataInputStream.readInt reads the first 4 bytes big-endian; a missing or shorter
            // file throws and yields false.
            int flag = dis.readInt();
            dis.close();
            fis.close();
            Log.i(TAG, "flag = " + flag);
            if (flag == 0x89504E47) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * @param 判断JPEG文件
     */
    public boolean isJpegFile(String path){
        boolean result = true;
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            int bflen = 2;
            byte [] bf = new byte[bflen];
            dis.read(bf, 0, bflen);
            dis.close();
            fis.close();
            // byteToInt puts the first byte in the low position, so this matches a file whose
            // first byte is 0xff and second 0xd8.
            if (byteToInt(bf) != 0xd8ff)
                result = false;
        } catch (Exception e) {
            result = false;
            Log.i(TAG,"Exception: "+e);
        }
        return result;
    }
    /**
     * @param 判断BMP文件
     */
    private boolean isBmpFile(String path){
        boolean result = true;
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            int bflen = 2;
            byte [] bf = new byte[bflen];
            dis.read(bf, 0, bflen);
            dis.close();
            fis.close();
            // Same little-endian read: bytes 0x42 then 0x4d give 0x4d42.
            if (byteToInt(bf) != 0x4d42)
                result = false;
            dis.close();
            fis.close();
        } catch (Exception e) {
            result = false;
            Log.i(TAG,"Exception: "+e);
        }
        return result;
    }
    /**
     * @param 获取bmp文件的宽高
     */
    private int[] getBmpInfo(String path){
        int[] is = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            int bflen = 8;
            // Skips 18 bytes and reads 8, which byteToInt2 splits into width then height, each
            // little-endian. On error null is returned.
            dis.skipBytes(18);
            byte[] bf = new byte[bflen];
            dis.read(bf, 0, bflen);
            dis.close();
            fis.close();
            is = byteToInt2(bf);
        } catch (Exception e) {
        }
        return is;
    }
    /**
     * @param 获取png文件的宽高
     */
    private int[] getPngInfo(String path){
        int[] is = new int[2];
        try {
            FileInputStream fis = new FileInputStream(path);
            DataInputStream dis = new DataInputStream(fis);
            // Skips 16 bytes and reads two big-endian ints as width and height; on error null is
            // returned instead of a partly filled array.
            dis.skipBytes(16);
            is[0] = dis.readInt();
            is[1] = dis.readInt();
            dis.close();
            fis.close();
        } catch (Exception e) {
            is = null;
        }
        return is;
    }
    /**
     * @param  byte[2]转为一个整型数据
     */
    private int byteToInt(byte[] bt){
        // Little-endian pair: {0x34, 0x12} gives 0x1234. Masking stops a negative byte from
        // sign-extending into the upper bits.
        int t0 = bt[0] & 0x000000ff;
        int t1 = (bt[1] << 8) & 0x0000ff00;
        return (t0 | t1);
    }
    /**
     * @param  byte[8]转为两个整型数据，用以计算图的宽和高
     */
    private int[] byteToInt2(byte[] bt){
        int[] b = new int[2];

        // Each group of 4 bytes is little-endian: 0x40, 0x01, 0x00, 0x00 gives 320.
        b[0] = bt[0] & 0x000000ff;
        b[0] |= (bt[1] << 8) & 0x0000ff00;
        b[0] |= (bt[2] << 16) & 0x00ff0000;
        b[0] |= (bt[3] << 24) & 0xff000000;

        b[1] = bt[4] & 0x000000ff;
        b[1] |= (bt[5] << 8) & 0x0000ff00;
        b[1] |= (bt[6] << 16) & 0x00ff0000;
        b[1] |= (bt[7] << 24) & 0xff000000;
        return b;
    }
    /**
     * @param 对bmp图片进行以下步骤转码为jpeg文件
     * 1. 将图片BMP文件转为图片
     * 2. 将图片转为YUV数据
     * 3. 将YUV数据转为JPEG数据
     */
    private byte[] bmpToYuv(String path){
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, so the bitmap matches the picInfo
        // dimensions.
        option.inSampleSize = 1;
        Bitmap bm = BitmapFactory.decodeFile(path, option);

        int[] argb = new int[picInfo[0] * picInfo[1]];
        // Stride equals the width, so row r starts at argb[r * width].
        bm.getPixels(argb, 0, picInfo[0], 0, 0, picInfo[0], picInfo[1]);

        // A full-size Y plane plus one interleaved V,U pair per 2x2 block, a last odd row or
        // column making blocks of its own. For example, 4x2 pixels need 8 + 4 = 12 bytes.
        byte[] yuv = new byte[picInfo[0] * picInfo[1] + (picInfo[0] + 1) / 2 * ((picInfo[1] + 1) / 2) * 2];
        encodeYUV420SP(yuv, argb, picInfo[0], picInfo[1]);
        // Frees the bitmap's pixel memory once the pixels have been copied into argb.
        bm.recycle();

        return yuv;
    }
    /**
     * @param 将ARGB数据转为YUV420SP数据 ；RGB 转 YCbCr
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        // Chroma bytes start right after the full Y plane of width * height bytes.
        int uvIndex = frameSize;
        int index = 0;
        int a, R, G, B, Y, U, V;
        //逐个像素进行转码
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; // a is not used
                // obviously
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;
                // 这里的编码是根据YCbCr与RGB之间的换算比例关系算出来的。
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                //量化成为终值 范围为0~255；如果超出范围则选近似边界值
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // index is j * width + i, so chroma is taken from even positions on even rows. For
                // even widths that is the top-left pixel of each 2x2 block, written V first and
                // then U, which is the NV21 order yuvToJpeg declares.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
    }
    /**
     * @param  将YUV数据转为JPEG图片文件
     */
    private boolean yuvToJpeg(byte[] yuv, String dst){
        boolean result = true;
        try {
            File jpegFile = new File(dst);
            // An existing file is deleted first; the FileOutputStream below creates the file in
            // either case.
            if (jpegFile.exists())
                jpegFile.delete();
            else
                jpegFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(jpegFile);

            Rect rect = new Rect(0, 0, picInfo[0], picInfo[1]);
            YuvImage yuvImg = new YuvImage(yuv, ImageFormat.NV21, picInfo[0], picInfo[1], null);
            // Compresses the whole picInfo-sized frame at quality 100; any failure is logged and
            // returns false.
            yuvImg.compressToJpeg(rect, 100, fos);
            fos.close();
        } catch (Exception e) {
            result = false;
            Log.i(TAG,"Exception: "+e);
        }
        return result;
    }
    /**
     * @param
     * 1.将传入的bmp图片文件转为yuv流数据
     * 2.再将yuv数据转为jpeg图片文件
     */
    public boolean toJpeg(String dst) {
        // Uses the dimensions set by init, so init must have run on a BMP or PNG path first.
        byte[] yuv = bmpToYuv(mPath);
        return yuvToJpeg(yuv, dst);
    }

    /**
     * 存储bitmap到路径PATH下
     * @param mBitmap 要存储的bitmap
     * @param path 存储到的路径
     * @param fileName 存储的文件名
     * @return 返回存储后的图片绝对路径
     */
    public static String saveFile(Bitmap mBitmap, String path, String fileName) {
        // The directory must already exist, or null is returned. The bitmap is always written as
        // JPEG at quality 100, whatever the extension in fileName.
        File dirFile = new File(path, fileName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(dirFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            // Failures while flushing or closing are only printed, and the path is still returned.
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dirFile.getPath();
    }
}
