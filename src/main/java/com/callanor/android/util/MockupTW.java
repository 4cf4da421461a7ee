/*
 * Builds a fixed set of sample folders, notes and categories in static initializers and hands them
 * out through static getters. Folders are numbered 1 to 8, and getNoteList maps each of those ids
 * to the note list built for it, while the CatFolder entries tie the same folder ids to the two
 * category ids. Everything is created once when the class loads, so the sample dates are relative
 * to that day and the getters return the same shared lists on every call. Wallet-type notes store
 * their text through SecurityUtils.encryptContent, so loading this class also runs the key
 * derivation there.
 */
package com.callanor.android.util;

import org.joda.time.DateTime;

import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;

import java.util.ArrayList;

public class MockupTW {

	static String TAG = "Mockup";
	/**
	 * Static fields and static blocks run in textual order, so welcome and today must stay above
	 * the blocks that read them; moved below, they would still be null when the note lists are
	 * built.
	 */
	static String welcome = "歡迎使用<b>GobyTasks</b>. GobyTasks 支持以下筆記類型: <br> - 筆記<br>- 待辦事項 <br>- 錢包 <br>- 清單 <br>- 日記<br>- 同步Google任務 <br>- 同步Google日曆";
	/**
	 * Midnight at the start of the current day in the default time zone, captured once at class
	 * load; sample dates are offsets from it, e.g. the first to-do is due today plus 7 days.
	 */
	static DateTime today = new DateTime().withTimeAtStartOfDay().toDateTime();

	// Get all folders
	static ArrayList<NoteFolder> folderList;
	static {
		// Default
		String todo = "todo";
		String wallet = "wallet";
		String note = "note";
		folderList = new ArrayList<NoteFolder>();
		// The leading numbers run 1 to 8, the ids getNoteList accepts, and the last argument is
		// the folder type that the notes inside carry as their fourth argument.
		folderList.add(new NoteFolder(1, 1, "待辦事項", "ic_31", todo));
		folderList.add(new NoteFolder(2, 2, "業務待辦事項", "ic_45", todo));
		folderList.add(new NoteFolder(3, 3, "購物清單", "ic_52", todo));
		folderList.add(new NoteFolder(4, 4, "筆記", "ic_8", note));

		folderList.add(new NoteFolder(5, 5, "錢包", "ic_50", wallet));
		folderList.add(new NoteFolder(6, 6, "辦公室密碼", "ic_19", wallet));
		
		folderList.add(new NoteFolder(7, 7, "日記", "ic_140", "diary"));
		folderList.add(new NoteFolder(8, 8, "常見問題", "ic_9", note));

	}
	
	/**
	 * Returns the shared static list itself, so any change a caller makes is seen by every later
	 * caller.
	 */
	public static ArrayList<NoteFolder> getNoteFolderList() {
		return folderList;
	}

	// folder id 1
	static ArrayList<Note> todoList;
	static {
		todoList = new ArrayList<Note>();
		// First argument is a note id unique across all lists, second the folder id, third a
		// position counting from 1 within each folder, as in every list below.
		todoList.add(new Note(1, 1, 1, "todo", "待辦事項樣品", "這是一個待辦事項樣品, 你熟悉GobyTasks後,可以將其刪除. ", today.plusDays(7).toDate(),
				1, false, false, false));
	}
	// folder id 2
	static ArrayList<Note> businessList;
	static {
		businessList = new ArrayList<Note>();
		businessList.add(new Note(2, 2, 1, "todo", "會見AlexChan", "這是一個業務待辦事項樣品", today.minusDays(5).toDate(),
				3, false, false, false));
	}

	// folder id 3
	static ArrayList<Note> shoppingList;
	static {
		shoppingList = new ArrayList<Note>();
		shoppingList.add(new Note(3, 3, 1, "todo", "購物清單樣品", "", today.minusDays(5).toDate(), 3,
				false, false, false));
		shoppingList.add(new Note(4, 3, 2, "todo", "牛奶", "", today.plusDays(5).toDate(), 2, false,
				true, false));
		shoppingList.add(new Note(5, 3, 3, "todo", "咖啡", "芮斯崔朵 x 5", today.toDate(), 0,
				false, false, false));

	}

	// folder id 4
	static ArrayList<Note> noteList;

	static {
		noteList = new ArrayList<Note>();
		noteList.add(new Note(6,4,	1,	"note", "歡迎使用GobyTasks", welcome, null, 1, false, false, false));
	}

	// folder id 5
	static ArrayList<Note> walletList;
	static {
		walletList = new ArrayList<Note>();
		// Both text fields go through encryptContent, which returns the plain text if encryption
		// throws, so the stored value is either Base64 ciphertext or the original string.
		walletList.add(new Note(
				7,
				5,
				1,
				"wallet",
				"花旗Visa卡",
				SecurityUtils
						.encryptContent("持有人姓名: Alex Chan<br>Card # : 1234567<br>"),
				SecurityUtils.encryptContent("密碼 : abc123<br> 安全代碼 : 987"),
				null, 0, false, false, false));
		walletList.add(new Note(8, 5, 2, "wallet", "Gmail", SecurityUtils
				.encryptContent("用戶: alex@mail.example<br>URL : www.gmail.com<br>"),
				SecurityUtils.encryptContent("密碼 : cde789"), null, 1, false, false,
				false));
		// The second text field is a bare "", which decryptContent returns as "" without
		// decrypting, so it reads back empty.
		walletList.add(new Note(9, 5, 3, "wallet", "護照", SecurityUtils
				.encryptContent("名稱: Alex Chan<br>護照 # : AJ82378472<br>發行地點: 香港<br>發行日期 : 26/12/2002"),
				"", null, 1, false, false, false));
	}

	// folder id 6
	static ArrayList<Note> passwordList;
	static {
		passwordList = new ArrayList<Note>();
		passwordList.add(new Note(
				10,
				6,
				1,
				"wallet",
				"桌面登錄密碼",
				SecurityUtils
						.encryptContent("用戶名 : alexchan"),
				SecurityUtils.encryptContent("密碼 : abc1234"),
				null, 0, false, false, false));
	}
	
	
	// folder id 7
	static ArrayList<Note> diaryList;
	static {
		diaryList = new ArrayList<Note>();
		// Diary entries use a longer constructor that takes the date as epoch milliseconds,
		// followed by mood and weather keys and a place name.
		diaryList.add(new Note(11,7,	1,	"diary", "晴天", "美好的一天", today.minusDays(3).toDate().getTime(), "mood2", "weather1", "台灣", 0.0, 0.0, 0, false, true));
		diaryList.add(new Note(12,7,	2,	"diary", "雨天", ":-(", today.minusDays(2).toDate().getTime(), "mood8", "weather7", "香港", 0.0, 0.0, 0, false, true));
		diaryList.add(new Note(13,7,	3,	"diary", "有風", "滑浪風帆的好日子, :-)", today.minusDays(1).toDate().getTime(), "mood13", "weather3", "美國", 0.0, 0.0, 0, false, true));
	}
	
	

	// folder id 8
	static ArrayList<Note> userGuideList;
	static {
		userGuideList = new ArrayList<Note>();
		userGuideList.add(new Note(14,8,	1,	"note", "如何添加新的文件夾", "在主頁面 , 按“+”按鈕, ，然後選擇新增文件夾.", null, 1, false, false, false));
		
		userGuideList.add(new Note(15,8,	2,	"note", "設置密碼",
				"請記得設置您的密碼來保護你的錢包/文件夾. 您可以設置密碼於 設定->安全設定->安全密碼."
				, null, 1, false, false, false));
		
		userGuideList.add(new Note(16,8,	3,	"note", "保護文件夾",
				"您可以保護每個文件夾,  於編輯文件夾夾, 選擇\"啟用密碼\"."
				, null, 1, false, false, false));
		userGuideList.add(new Note(17,8,	4	,"note", "免費和專業版之間的不同",
				"免費版只能創建6個文件夾夾及每個文件夾夾只能包含10個筆記. 所有其他的功能是一樣的。你的支持可以幫助我繼續開發和支持這個項目, 謝謝"
				, null, 1, false, false, false));
		userGuideList.add(new Note(18,8,5	,"note", "如何設置Google帳戶-任務同步"
				, "Goby Task 同步並不像其他應用一樣, 它可以同步每個文件夾及每個文件夾可以鏈接到不同的帳戶. 因此, 當您創建文件夾, 帳戶設置是必須的.<br><br>"
				+"<br>- 在主頁面 , 按“+”按鈕, ，然後選擇新增文件夾."
				+"<br>- 選擇 <b>待辦事項</b> 作為筆記型"
				+"<br>- 劃勾 Google sync 方格. 對於第一次，它會問你是否授予GobyTask訪問權，密碼不是必需的,"
				+"<br>- 如果你有多個帳戶，它會提示列表，供您選擇。選擇您想要同步帳戶"
				+"<br>- 它會提示您 Google task 列表供您選擇"
				+"<br>- 您還可以選擇創建新任務列表，它會創建一個新的列表在Google Task"
				+"<br>- 您可以更改標題或圖標的文件夾，然後按保存"
				+"<br>- 保存時，它會問你是否現在同步。您可以按確定現在同步"
				+"<br>- 默認情況下，當您編輯或更新筆記在這個文件夾中，它會執行同步"
				+"<br>- 您可以更改設置的同步偏好，如定期同步和同步間隔.<br>"
				+"<br>對於Google日曆同步，步驟是相似的，你有什麼要做的是選擇Google日曆作為筆記型。"
				, null, 1, false, false, false));
		userGuideList.add(new Note(19,8,6,"note", "幫助翻譯"
				, "如果您想提供幫助語言翻譯，您可以訪問 <a href=\"http://crowdin.net/project/gobytask\">Crowdin</a> 或發郵件給我 : alex.chan@mail.example"
					+"<br><br>"
					+"<br>下面是步驟:"
					+"<br>-\t到網站 Crowdin : <a href=\"http://crowdin.net/project/gobytask\">http://crowdin.net/project/gobytask</a>"
					+"<br>- 選擇你想翻譯的語言"
					+"<br>-按下翻譯按鈕來翻譯 string.xml or array.xml"
					+"<br>- 選擇你想要的字符串翻譯在翻譯和關鍵，然後按提交翻譯"
				, "+", null, 1, false, false, false));
	}
	
	

	// Category folder
	static ArrayList<Category> catList;

	static {
		catList = new ArrayList<Category>();
		catList.add(new Category(1, "個人"));
		catList.add(new Category(2, "業務"));
	}

	/**
	 * Folder ids 1 to 8 get their sample lists; any other id, including 0 or a negative, gets a
	 * fresh empty list, so changes to that result are not kept.
	 */
	public static ArrayList<Note> getNoteList(int folderId) {
		if (folderId == 1) {
			return todoList;
		} else if (folderId == 2) {
			return businessList;
		} else if (folderId == 3) {
			return shoppingList;
		} else if (folderId == 4) {
			return noteList;
		} else if (folderId == 5) {
			return walletList;
		} else if (folderId == 6) {
			return passwordList;
		} else if (folderId == 7) {
			return diaryList;
		} else if (folderId == 8) {
			return userGuideList;
		}
		return new ArrayList<Note>();
	}
	public static ArrayList<Category> getCategoryList() {
		return catList;
	};
	static ArrayList<CatFolder> catFolderList;

	static {
		// The second argument walks folder ids 1 to 8 and the third is a category id from catList,
		// so folders 2 and 6 fall under category 2 and the rest under category 1.
		catFolderList = new ArrayList<CatFolder>();
		catFolderList.add(new CatFolder(1, 1, 1));

		catFolderList.add(new CatFolder(1, 2, 2));

		catFolderList.add(new CatFolder(1, 3, 1));
		catFolderList.add(new CatFolder(1, 4, 1));

		catFolderList.add(new CatFolder(1, 5, 1));

		catFolderList.add(new CatFolder(1, 6, 2));

		catFolderList.add(new CatFolder(1, 7, 1));
		catFolderList.add(new CatFolder(1, 8, 1));
	}
}
