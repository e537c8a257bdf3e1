package com.fenrivio.game1110;

import com.qq.sms.QQSMS;

import game.engine.ScreenManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Asks with OK and Cancel, through the MIDlet's Display, whether to pay a charge point by SMS.
 * Point 1 activates the full game and point 2 adds 3000 gold, each only once paid.
 */
public final class ConfirmDialog implements CommandListener {

	private MIDlet midlet;

	private Display display;

	private Form form;

	private Command okCommand;

	private Command cancelCommand;

	private int point;

	private boolean answered;

	private boolean accepted;

	/**
	 * point is 1-based, as SmsHelper.getCode takes it. price is the fee, which text already shows.
	 */
	public ConfirmDialog(MIDlet midlet, Display display, String text, int point, int price) {
		this.midlet = midlet;
		this.display = display;
		this.point = point;
		form = new Form("");
		form.append(text);
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		form.setCommandListener(this);
	}

	/**
	 * Blocks the calling game thread until OK or Cancel is chosen, pays on OK, gives the display
	 * back to the game canvas and returns whether it was paid.
	 */
	public boolean show() {
		display.setCurrent(form);
		synchronized (this) {
			while (!answered) {
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		boolean paid = accepted && pay();
		display.setCurrent(ScreenManager.instance);
		if (paid) {
			switch (point) {
				case 1:
					RoleSelectScreen.instance.activateGame();
					break;
				case 2:
					RoleSelectScreen2.addBoughtGold();
					break;
			}
		}
		return paid;
	}

	private boolean pay() {
		SmsHelper sms = new SmsHelper();
		sms.loadTables();
		sms.prepare(point - 1);
		return new QQSMS(midlet).send(sms.getCode(point), sms.getMessage(point));
	}

	public void commandAction(Command command, Displayable displayable) {
		synchronized (this) {
			accepted = command == okCommand;
			answered = true;
			notifyAll();
		}
	}
}
