/*
 * Builds a fixed set of sample folders, notes, categories and category-to-folder links once, in
 * static initializers that run in textual order when the class loads. Static getters hand out
 * these same shared mutable lists, so a caller that changes one changes what every later caller
 * sees. getNoteList picks a folder's notes by folder ID, and dates are placed relative to the
 * start of the day the class loaded. The localized category getters replace the category list they
 * return, which changes what getCategoryList returns afterwards.
 */
package com.callanor.android.util;

import org.joda.time.DateTime;

import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;

import java.util.ArrayList;

public class Mockup {
    static String TAG="Mockup";
    /**
     * HTML text that becomes the body of the welcome note; it is declared above noteList because
     * static fields initialize in textual order, and moving it below would leave that note's
     * content null.
     */
    static String welcome="Welcome to my hobby project <b>GobyTasks</b>. GobyTasks supports four note types: <br> - Note<br>- To-do <br>- Wallet <br>- Checklist <br>- Diary<br>- Google Tasks Sync <br>- Google Calendar sync ";
    /**
     * Midnight at the start of the current day, computed once at class load; every sample date is
     * an offset from it and does not move if the process stays alive past midnight.
     */
    static DateTime today=new DateTime().withTimeAtStartOfDay().toDateTime();

    /**
     * Folder IDs run 1 to 8 and must match the branches in getNoteList; the last string is the
     * note type that the notes in the matching list also carry.
     */
    static ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
    static {
        folderList.add(new NoteFolder(1,1, "Todo","ic_31","todo"));
        folderList.add(new NoteFolder(2, 2, "Business Work","ic_45","todo"));
        folderList.add(new NoteFolder(3, 3, "Shopping List","ic_52","todo"));
        folderList.add(new NoteFolder(4, 4, "My Notes","ic_8","note"));
        folderList.add(new NoteFolder(5, 5, "Wallet","ic_50","wallet"));
        folderList.add(new NoteFolder(6, 6, "Office Passwords","ic_19","wallet"));
        folderList.add(new NoteFolder(7, 7, "My Diary","ic_140","diary"));
        folderList.add(new NoteFolder(8, 8, "GobyTasks FAQ","ic_9","note"));
    }

    static ArrayList<Note> todoList = new ArrayList<Note>();
    static {
        // The second argument is the folder ID (1 here), the third counts up from 1 within each
        // list, and the due date is two days after today's midnight.
        todoList.add(new Note(1, 1, 1, "todo", "Sample todo", "This is a sample todo, you can delete it after you familiar GobyTasks. ", today.plusDays(2).toDate(), 1, false, false, false));
    }

    static ArrayList<Note> businessList = new ArrayList<Note>();
    static {
        // The date is five days before today, so this sample lies in the past.
        businessList.add(new Note(2, 2, 1, "todo", "Meeting with Sam Taylor", "This is sample business todo", today.minusDays(5).toDate(), 3, false, false, false));
    }

    static ArrayList<Note> shoppingList = new ArrayList<Note>();
    static {
        shoppingList.add(new Note(3, 3, 1, "todo", "Sample shopping items", "", today.minusDays(5).toDate(),3, false, false, false));
        // Differs from its neighbours only in the second-to-last flag, which is true here; the
        // date is five days ahead.
        shoppingList.add(new Note(4, 3, 2, "todo", "Milk", "", today.plusDays(5).toDate(), 2, false, true, false));
        shoppingList.add(new Note(5, 3, 3, "todo", "Coffee", "Nespresso Ristretto x 5",  today.toDate(), 0, false,  false, false));
    }

    static ArrayList<Note> noteList = new ArrayList<Note>();
    static {
        // Passes null for the date, so this note has no date at all.
        noteList.add(new Note(6, 4, 1, "note", "Welcome to use GobyTasks", welcome, null, 1, false, false, false));
    }

    /**
     * Wallet fields pass through SecurityUtils.encryptContent during class loading, so any failure
     * in that call surfaces when Mockup is first used.
     */
    static ArrayList<Note> walletList = new ArrayList<Note>();
    static {
        walletList.add(new Note(7, 5, 1, "wallet", "Citi Visa",
                SecurityUtils.encryptContent("Holder Name: Sam Taylor<br>Card # : 1234567<br>"),
                SecurityUtils.encryptContent("Password : abc123<br> Security Code : 987"), null, 0, false, false, false));
        walletList.add(new Note(8, 5, 2, "wallet", "Gmail",
                SecurityUtils.encryptContent("Login: sam@mail.example<br>URL : www.gmail.com<br>"),
                SecurityUtils.encryptContent("Password : cde789"), null, 1, false, false, false));
        // Only the first field is run through encryptContent; the second is passed as a plain
        // empty string.
        walletList.add(new Note(9, 5, 3, "wallet", "Passport",
                SecurityUtils.encryptContent("Name: Sam Taylor<br>Passport # : AJ82378472<br>Issue Place: Hong Kong<br>Issue Date : 26/12/2002"),
                "", null, 1, false, false, false));
    }

    /**
     * Lives in folder 6, which is also a wallet folder, so it uses the same encryption pattern as
     * walletList.
     */
    static ArrayList<Note> passwordList = new ArrayList<Note>();
    static {
        passwordList.add(new Note(10, 6, 1, "wallet", "Desktop login",
                SecurityUtils.encryptContent("User Name : samtaylor"),
                SecurityUtils.encryptContent("Password : abc1234"), null, 0, false, false, false));
    }

    static ArrayList<Note> diaryList = new ArrayList<Note>();
    static {
        // Diary notes use a different constructor that takes the date as epoch milliseconds via
        // getTime(), followed by three strings and two doubles; the days one to three before today
        // keep the three entries in date order.
        diaryList.add(new Note(11, 7, 1, "diary", "Sunny day", "What a good day", today.minusDays(3).toDate().getTime(), "mood2","weather1", "Hong Kong", 0.0, 0.0, 0, false, true));
        diaryList.add(new Note(12, 7, 2, "diary", "Raining day", ":-(", today.minusDays(2).toDate().getTime(), "mood8","weather7", "Hong Kong", 0.0, 0.0, 0, false, true));
        diaryList.add(new Note(13, 7, 3, "diary", "Windy", "Time to go windsurf, yeah", today.minusDays(1).toDate().getTime(),"mood13","weather3", "Hong Kong", 0.0, 0.0, 0, false, true));
    }

    static ArrayList<Note> userGuideList = new ArrayList<Note>();
    static {
        userGuideList.add(new Note(14, 8, 1, "note", "Howto add new folder",
                "Under dashboard, press add button and then select Add new folder to add new folder. <br>You can select icon, category and note type.",
                null, 1, false, false, false));
        userGuideList.add(new Note(15, 8, 2, "note", "Setup password", "Please remeber to setup your password to protect your wallet. You can setup the password under setting->security setting->security password.",
                null, 1, false, false, false));
        userGuideList.add(new Note(16, 8, 3, "note", "Protect folder", "You can protect each folder by setup \"password enabled\" by edit the folder.",
                null, 1, false, false, false));
        userGuideList.add(new Note(17, 8, 4, "note", "The different between free and pro version", "Free version can only create 8 folders and 10 notes per folder. All other functions is same. " +
                "Your kindly donate can help me to continue dev & support this project",
                null , 1, false, false, false));
        userGuideList.add(new Note(18, 8, 5, "note", "How to setup account for Google task sync", "Goby Task sync doesn't act like others app, it can sync per folder and each folder can link to different account. " +
                "Therefore the account setup is when you create folder.<br><br><br>" +
                "- Click the <b>Folder</b> Icon on dashboard<br>" +
                "- Click + for create a new folder<br>" +
                "- Select <b>Todo</b> as note type<br>" +
                "- Check the Google sync checkbox. For the first time, it will ask you to grant access to Goby Task, no password is necessary,<br>" +
                "- If you have multiple accounts, it will prompt a list for you to select. Select the one you want to sync<br>" +
                "- It will prompt your Google task list for you to select which list you want to sync<br>" +
                "- You can also select Create New Task List, it will create a new list on Google Task<br>" +
                "- You can change title or icon for the folder and then press save<br>" +
                "- When save, it will ask you sync now or not. You can press ok for sync now<br>" +
                "- By default, when you edit or update the note on this folder, it will perform the sync<br>" +
                "- You can change setting on the sync preference such as periodic sync and sync interval.<br>" +
                "<br>You can also change current Todo folder to Google task sync by check the Google sync checkbox.<br>" +
                "<br>For Google calendar sync, the steps is similar, what you have to do is select Google Calendar as note type.",
                null, 1, false, false, false));
        // This call passes an extra "+" string before the null date, so it matches a different
        // Note constructor from the other notes in this list.
        userGuideList.add(new Note(19, 8, 6, "note", "Kindly help on translation", "If you would like to provide your kindly help on translation to your language , " +
                "you can visit  <a href=\"http://crowdin.net/project/gobytask\">Crowdin</a> " +
                "or email to me : sam.taylor@mail.example<br><br>" +
                "<br>Here is the steps:<br>" +
                "- Go to Crowdin : <a href=\"http://crowdin.net/project/gobytask\">http://crowdin.net/project/gobytask</a><br>" +
                "- Select the language that you would like to translate<br>" +
                "-Press translate button to translate string.xml or array.xml<br>" +
                "- Select the string you want to translate and key in the translation, then press commit translation",
                "+", null, 1, false, false, false));
    }

    /**
     * Category IDs 1 and 2 are the values used as the third argument in catFolderList.
     */
    static ArrayList<Category> catList = new ArrayList<Category>();
    static {
        catList.add(new Category(1, "Personal"));
        catList.add(new Category(2, "Business"));
    }

    /**
     * The middle argument runs over folder IDs 1 to 8 and the last is a category ID; for example,
     * folders 2 and 6 map to category 2 and all the others map to category 1.
     */
    static ArrayList<CatFolder> catFolderList = new ArrayList<CatFolder>();
    static {
        catFolderList.add(new CatFolder(1, 1, 1));
        catFolderList.add(new CatFolder(1, 2, 2));
        catFolderList.add(new CatFolder(1, 3, 1));
        catFolderList.add(new CatFolder(1, 4, 1));
        catFolderList.add(new CatFolder(1, 5, 1));
        catFolderList.add(new CatFolder(1, 6, 2));
        catFolderList.add(new CatFolder(1, 7, 1));
        catFolderList.add(new CatFolder(1, 8, 1));
    }


    /**
     * Returns the shared list itself, not a copy.
     */
    public static ArrayList<NoteFolder> getNoteFolderList() {
        return folderList;
    }

    public static ArrayList<Note> getNoteList(int folderID) {
        // Returns the stored list for IDs 1 to 8; for example, 3 gives the three shopping notes.
        // Any other ID, such as 0 or 9, gets a new empty list on every call, so anything added to
        // it is not kept.
        return folderID == 1 ? todoList :
                folderID == 2 ? businessList :
                        folderID == 3 ? shoppingList :
                                folderID == 4 ? noteList :
                                        folderID == 5 ? walletList :
                                                folderID == 6 ? passwordList :
                                                        folderID == 7 ? diaryList :
                                                                folderID == 8 ? userGuideList : new ArrayList<Note>();
    }

    /**
     * Returns whichever list catList currently holds, so after a call to one of the localized
     * getters it returns that language's names.
     */
    public static ArrayList<Category> getCategoryList() {return catList;}

    public static ArrayList<Category> getCategoryListRu() {
        // Reassigns the shared field instead of returning a separate list; IDs stay 1 and 2, so
        // catFolderList links still resolve after the switch.
        catList = new ArrayList<Category>();
        catList.add(new Category(1, "Личное"));
        catList.add(new Category(2, "Работа"));
        return catList;
    }


    /**
     * Works like the other localized getters: it replaces catList with new names under the same
     * IDs.
     */
    public static ArrayList<Category> getCategoryListCN() {
        catList = new ArrayList<Category>();
        catList.add(new Category(1, "个人"));
        catList.add(new Category(2, "公务"));
        return catList;
    }

    public static ArrayList<Category> getCategoryListKO() {
        catList = new ArrayList<Category>();
        catList.add(new Category(1, "개인"));
        catList.add(new Category(2, "비즈니스"));
        return catList;
    }

    public static ArrayList<Category> getCategoryListIT() {
        catList = new ArrayList<Category>();
        catList.add(new Category(1, "Personale"));
        catList.add(new Category(2, "Affari"));
        return catList;
    }

    public static ArrayList<Category> getCategoryListCS() {
        catList = new ArrayList<Category>();
        catList.add(new Category(1, "Osobní"));
        catList.add(new Category(2, "Obchodní"));
        return catList;
    }

    /**
     * Returns the shared link list. It is not rebuilt when categories are localized, because the
     * links refer only to IDs.
     */
    public static ArrayList<CatFolder> getCatFolderList() {return catFolderList; }

}
