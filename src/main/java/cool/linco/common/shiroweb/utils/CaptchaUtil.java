/*
 * Makes a random four-character code and draws it as a 110x40 JPEG with six random noise lines,
 * each character in its own dark colour. The image is written to the caller's stream and the code
 * is returned, so the caller can keep the code (the tests read it from the session as "captcha")
 * and compare it later.
 */
package cool.linco.common.shiroweb.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * 图片验证码工具
 *
 */
public class CaptchaUtil {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final int CODE_LENGTH = 4;

    private static final int WIDTH = 110;

    private static final int HEIGHT = 40;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成随机验证码，画成JPEG图片写入输出流
     *
     * @param outputStream 输出流
     * @return 验证码
     * @throws IOException 写入失败
     *
     */
    public static String generateCodeToStream(OutputStream outputStream) throws IOException {
        StringBuilder code = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // nextInt(32) gives an index from 0 to 31, so every symbol is equally likely; four
            // picks give 32^4 = 1,048,576 possible codes.
            code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        for (int i = 0; i < 6; i++) {
            // Each channel is below 200, so the noise lines are never pure white and always show
            // on the white background.
            graphics.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            graphics.drawLine(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT));
        }
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Channels below 120 keep the glyphs darker on average than the noise lines, so they
            // stay readable.
            graphics.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            // x = 8 + i*24 puts the glyphs at 8, 32, 56 and 80, and the baseline 30 is within the
            // 40-pixel height, so a 26-point bold glyph fits inside the 110-pixel width.
            graphics.drawString(String.valueOf(code.charAt(i)), 8 + i * 24, 30);
        }
        graphics.dispose();
        ImageIO.write(image, "jpg", outputStream);
        return code.toString();
    }
}
