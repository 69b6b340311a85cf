package com.belvotia.app.sssd.utils;

/**
 * 문자열에 이모지가 있는지 코드 포인트 단위로 검사
 */
public class EmojiUtils {

    public static boolean containsEmoji(String source) {
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 마작/카드, 국기, 그림 문자, 이모티콘, 교통, 기호
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 기타 기호, 딩뱃
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // 기타 기술 기호 (⌚ ⏰ …)
                || (codePoint >= 0x2B05 && codePoint <= 0x2B07)  // ⬅ ⬆ ⬇
                || codePoint == 0x2B1B || codePoint == 0x2B1C    // ⬛ ⬜
                || codePoint == 0x2B50 || codePoint == 0x2B55    // ⭐ ⭕
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // 이모지 표현 선택자
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // 태그 문자 (깃발)
                || codePoint == 0x200D                           // ZWJ
                || codePoint == 0x20E3                           // 키캡
                || codePoint == 0x00A9 || codePoint == 0x00AE    // © ®
                || codePoint == 0x203C || codePoint == 0x2049    // ‼ ⁉
                || codePoint == 0x2122 || codePoint == 0x2139    // ™ ℹ
                || codePoint == 0x3030 || codePoint == 0x303D    // 〰 〽
                || codePoint == 0x3297 || codePoint == 0x3299;   // ㊗ ㊙
    }
}
