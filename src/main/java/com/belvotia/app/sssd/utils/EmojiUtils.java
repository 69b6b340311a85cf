package com.belvotia.app.sssd.utils;

import com.vdurmont.emoji.EmojiParser;

/**
 * 문자열에 이모지가 있는지 검사: 채팅 화면이 지우는 것과 같은 이모지 라이브러리로 본다
 */
public class EmojiUtils {

    public static boolean containsEmoji(String source) {
        return !EmojiParser.removeAllEmojis(source).equals(source);
    }
}
