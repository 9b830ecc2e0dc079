package com.norberel.rainphotoeditor;

/**
 * How many stickers the editor holds; BgStickerActivity refuses a new one at 10.
 */
public class AddedStickers {
    public static int count = 0;
}
