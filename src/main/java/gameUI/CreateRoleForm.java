/*
 * Lets the player enter a role name of up to 10 characters and, on OK, checks it in order: not
 * empty, not the current role's name, no '?' or ':', at most 4 characters. Each failed check
 * passes a one-second alert to Game.midlet.setCurrent and returns. On success it replaces
 * Game.menu with a fresh record of zero wins, losses and score, saves it through UserInfoStore,
 * and shows a confirmation followed by a new MainMenuCanvas.
 */
package gameUI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.Game;
import unnamed.Menu;
import unnamed.UserInfoStore;

public final class CreateRoleForm extends TextBox implements CommandListener {
	/**
	 * Kept as fields so commandAction can tell the commands apart by identity.
	 */
	private Command okCommand, backCommand;

	/**
	 * 初始化标题、最大长度和命令
	 */
	public CreateRoleForm() {
		// 调用父类 javax.microedition.lcdui.TextBox 的构造方法,设置标题、初始内容、最大长度和输入约束...
		super("创建用户", null, 10, TextField.ANY);

		// 调用 addCommand 方法添加确定和返回命令...
		addCommand(this.okCommand = new Command(
				"确定", Command.OK, 1));
		addCommand(this.backCommand = new Command(
				"返回", Command.BACK, 2));

		// 设置 CommandListener
		this.setCommandListener(this);
	}

	/**
	 * 处理命令动作
	 */
	public final void commandAction(Command command, Displayable displayable) {
		// 检查玩家输入的名字是否为空、是否已经存在、是否包含非法字符以及长度是否超过限制...
		final String battleName = this.getString();

		if (command == this.okCommand) {
			if ((battleName == null) || battleName.length() == 0) {
				final Alert alert = new Alert("错误",
						"角色不能为空", null, AlertType.ERROR);
				alert.setTimeout(1000);
				Game.midlet.setCurrent(alert);
				return;
			}

			// Only the single role held in Game.menu is compared; it is null before any role
			// exists, so the first creation skips this check.
			if (Game.menu != null && battleName.equals(Game.menu.name)) {
				final Alert alert = new Alert("错误", "角色已存在",
						null, AlertType.ERROR);
				alert.setTimeout(1000);
				Game.midlet.setCurrent(alert);
				return;
			}

			if (battleName.indexOf("?") >= 0 || battleName.indexOf(":") >= 0) {
				final Alert alert = new Alert(
						"警告", "不能包含?或者:字符", null,
						AlertType.ERROR);
				alert.setTimeout(1000);
				Game.midlet.setCurrent(alert);
				return;
			}

			// The box accepts 10 characters, but only names of 1 to 4 are accepted here; "abcde"
			// (length 5) is rejected.
			if (battleName.length() > 4) {
				final Alert alert = new Alert("警告",
						"名字太长,必须小于等于4个字符", null,
						AlertType.WARNING);
				alert.setTimeout(1000);
				Game.midlet.setCurrent(alert);
				return;
			}

			// create a new role...
			final Menu newMenu = new Menu();
			newMenu.name = this.getString();
			newMenu.losses = 0;
			newMenu.wins = 0;
			newMenu.score = 0;

			// The previous role object is dropped before saving, so the new one is what gets
			// stored.
			Game.menu = newMenu;

			// save the role data...
			UserInfoStore.saveUserInfo(Game.menu);

			// show created info
			final Alert alert = new Alert("提示", "创建角色 "
					+ Game.menu.name + " 成功", null, AlertType.CONFIRMATION);
			alert.setTimeout(1000);
			// The main menu is passed as the screen to follow the alert, so the form is left only
			// after a successful creation or by Back.
			Game.midlet.setCurrent(alert, new MainMenuCanvas());
		} else if (command == this.backCommand) {
			// With no role yet, Back only shows an error, so the player cannot leave this form
			// before creating one.
			if (Game.menu != null) {
				Game.midlet.setCurrent(new MainMenuCanvas());
			} else {
				final Alert alert = new Alert("错误",
						"请先创建角色", null, AlertType.ERROR);
				alert.setTimeout(1000);
				Game.midlet.setCurrent(alert);
			}
		}
	}

}
