/*
 * Checks pure rules against fixed inputs: service-hour status texts, relative time and same-day
 * tests, character similarity and MD5. It also has the app encrypt with RSA and AES, then decrypts
 * with the JDK's own ciphers. Password and phone rules and the refresh default are covered too.
 * Times are built for today in the default time zone, so the status rules compare only the time of
 * day.
 */
package com.fenvolin.common.utils;

import static com.fenvolin.common.utils.ScheduleUtils.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.utils.crypto.AesEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Milliseconds for today at the given hour and minute with seconds zeroed. Milliseconds keep
     * the current value, which moves the result only within that second.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void serviceHoursDecideBusAndLineStatus() {
        // The start is inclusive, so 06:00 waits, and one minute either side of the hours counts
        // as ended. An end of 00:00 is read as the day's end, so 23:30 still waits. An empty start
        // counts as ended.
        assertEquals("等待发车", getBusStatus(today(6, 0), "06:00", "22:00"));
        assertEquals("营运结束", getBusStatus(today(5, 59), "06:00", "22:00"));
        assertEquals("营运结束", getBusStatus(today(22, 1), "06:00", "22:00"));
        assertEquals("等待发车", getBusStatus(today(23, 30), "06:00", "00:00"));
        assertEquals("营运结束", getBusStatus(today(12, 0), "", "22:00"));
        // Within hours the line status is the not-yet-departed text, outside hours it is the
        // out-of-hours text, and a start not in HH:mm form gives a third text.
        assertEquals("当前线路未发车", getLineStatus(today(12, 0), "06:00", "22:00"));
        assertEquals("线路不在运营时间范围内", getLineStatus(today(23, 0), "06:00", "22:00"));
        assertEquals("暂未发车", getLineStatus(today(12, 0), "6点", "22:00"));
    }

    @Test
    public void relativeTimeAndSameDayFollowTheCalendar() {
        // Three days back shows as a plain month-day date. One hour before today's midnight shows
        // as yesterday with the time.
        long longAgo = System.currentTimeMillis() - 3 * 86_400_000L;
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(longAgo)), formatRelativeTime(longAgo, true));
        assertEquals("昨天23:00", formatRelativeTime(today(0, 0) - 3_600_000L, false));
        long lateUtc = 1_704_124_740_000L; // 2024-01-01 15:59 UTC = 23:59 in UTC+8
        // Two minutes later crosses midnight in UTC+8 but not in UTC, so only the Shanghai zone
        // reports different days.
        assertTrue(isSameDay(lateUtc, lateUtc + 120_000L, TimeZone.getTimeZone("UTC")));
        assertFalse(isSameDay(lateUtc, lateUtc + 120_000L, TimeZone.getTimeZone("Asia/Shanghai")));
    }

    @Test
    public void similarityComparesDistinctCharacters() {
        // The distinct sets {a,b,c} and {b,c,d} share 2 of 4 characters, giving 0.5. aab and ba
        // both reduce to {a,b}, giving 1.0.
        assertEquals(0.5, StringSimilarity.jaccardSimilarity("abc", "bcd"), 1e-9);
        assertEquals(1.0, StringSimilarity.jaccardSimilarity("aab", "ba"), 1e-9);
    }

    @Test
    public void md5IsTheLowerCaseHexTheServerStores() {
        // The login helper sends the MD5 of the seeded password, so this pins that hash format to
        // lower-case hex.
        assertEquals("d6b0ab7f1c8ab8f514db9a6d85de160a", Md5Utils.md5("abc12345"));
    }

    @Test
    public void rsaAndAesOutputDecryptOnTheServerSide() throws Exception {
        // A fresh 1024-bit key pair means no stored key is needed. The app encrypts with the
        // Base64 public key and the JDK decrypts with the private key using PKCS1 padding.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String sent = EncryptUtils.encryptToBase64("L001", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        assertEquals("L001", new String(rsa.doFinal(Base64.getDecoder().decode(sent)), UTF_8));
        // Given text that is not a valid public key, the app returns an empty string instead of
        // throwing.
        assertEquals("", EncryptUtils.encryptToBase64("L001", "bm90IGEga2V5"));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are 16-character strings used as their UTF-8 bytes with CBC and PKCS5
        // padding, so the app must do the same for the text to round-trip.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(UTF_8), "AES"), new IvParameterSpec("fedcba9876543210".getBytes(UTF_8)));
        sent = AesEncryptor.encryptAes("Ent12345", "0123456789abcdef", "fedcba9876543210");
        assertEquals("Ent12345", new String(aes.doFinal(Base64.getDecoder().decode(sent)), UTF_8));
    }

    @Test
    public void passwordNeedsSixToTwelveLettersAndDigits() {
        // Six and twelve characters are the allowed bounds.
        assertTrue(PasswordValidator.isValidPassword("abc123"));
        assertTrue(PasswordValidator.isValidPassword("Abc123456789"));
        // Rejected: letters only, digits only, four characters, thirteen characters, a space, and
        // null.
        for (String bad : new String[]{"abcdef", "123456", "ab12", "Abc1234567890", "abc 123", null}) {
            assertFalse(bad, PasswordValidator.isValidPassword(bad));
        }
        // Masking keeps the first three and the last four digits.
        assertEquals("138****0000", PasswordValidator.maskPhoneNumber("13800000000"));
    }

    @Test
    public void refreshIntervalDefaultsToTwentySeconds() {
        // The stored value is removed first, so the default is what gets read.
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_refresh");
        assertEquals(20, AppSettingsUtils.getUserCenterRefresh(BaseApp.getAppContext()));
    }
}
