/*
 * Serves a captcha as a JPEG image and keeps its text in the Shiro session, where
 * ShiroLoginService.defaultLogin reads it back and removes it to check what the user typed.
 */
package cool.linco.common.shiroweb.controller;

import cool.linco.common.shiroweb.utils.CaptchaUtil;
import cool.linco.common.shiroweb.utils.CommonConst;
import cool.linco.common.shiroweb.web.CommonMapping;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(CommonConst.URL_CAPTCHA)
public class CaptchaController {
    @CommonMapping
    public void getCaptcha(HttpServletResponse httpServletResponse) throws IOException {
        Session session = SecurityUtils.getSubject().getSession();
        httpServletResponse.setHeader("Content-Type", "image/jpeg");
        String code = CaptchaUtil.generateCodeToStream(httpServletResponse.getOutputStream());
        // Each request overwrites the stored code, so only the most recently served image can pass
        // the login check.
        session.setAttribute(CommonConst.CAPTCHA, code);
    }
}
