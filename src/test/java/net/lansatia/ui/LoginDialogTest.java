package net.lansatia.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.lansatia.model.AppStore;

public class LoginDialogTest extends UiTest {

	@Test
	public void registerRefusesEmptyBadAndTakenInputThenRegisters() throws Exception {
		// Logged out first so that start opens the dialog instead of logging in by itself.
		logout();
		String taken = login(false);
		logout();
		// The empty email is refused before any confirm. Every other attempt is confirmed with the
		// default yes. A bad email and the six-character password are refused, the taken email is
		// rejected by the service, and the last attempt registers.
		answers.add(d -> {
			fill(d, "", PASSWORD);
			click(d, "注册");
			fill(d, "not-an-email", PASSWORD);
			click(d, "注册");
			fill(d, "new" + taken, "123456");
			click(d, "注册");
			fill(d, taken, PASSWORD);
			click(d, "注册");
			fill(d, "new" + taken, PASSWORD);
			click(d, "注册");
		});
		onEdt(() -> new LoginDialog().start(null));
		String confirm = "账号密码将发送至邮箱，您确认邮箱可以正常收邮件吗";
		String refused = "邮箱须为可用邮箱且密码须大于6个字符";
		assertEquals(asList("请输入您的邮箱", confirm, refused, confirm, refused, confirm, "该邮箱账号已存在，请重新输入邮箱", confirm,
				"注册成功，账号密码已发送至 new" + taken), messages);
		assertEquals("new" + taken, new AppStore().getCurrentUser().getEmail());
	}

	@Test
	public void loginKeepsTheUserAndTheNextStartLogsInByItself() throws Exception {
		String email = login(false);
		logout();
		answers.add(d -> {
			fill(d, email, "wrong-password");
			click(d, "登录");
			fill(d, email, PASSWORD);
			click(d, "登录");
		});
		onEdt(() -> new LoginDialog().start(null));
		assertEquals(asList("密码错误", "登录成功"), messages);
		String token = new AppStore().getCurrentUser().getToken();
		assertEquals(email, new AppStore().getCurrentUser().getEmail());

		// With the user saved, a second start opens no dialog and logs in again with a new token.
		clearDialogs();
		onEdt(() -> new LoginDialog().start(null));
		assertEquals(0, dialogs);
		assertEquals(false, token.equals(new AppStore().getCurrentUser().getToken()));
	}

	@Test
	public void retrievePasswordNeedsAKnownEmail() throws Exception {
		String email = login(false);
		logout();
		answers.add(d -> {
			// The first click has no email yet. The unknown email gets the service's error text
			// back verbatim.
			click(d, "找回密码");
			fill(d, "nobody@test.example");
			click(d, "找回密码");
			fill(d, email, PASSWORD);
			click(d, "找回密码");
			click(d, "登录");
		});
		onEdt(() -> new LoginDialog().start(null));
		assertEquals(asList("请输入您的邮箱", "email nobody@test.example is not registered", "密码已发送至 " + email, "登录成功"),
				messages);
	}
}
