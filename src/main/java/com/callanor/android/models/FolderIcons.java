/*
 * Keeps a fixed catalogue of folder icons, each a string id paired with a drawable resource, built
 * once when the class loads. Callers reach an entry by name, through linear scans that return the
 * first match or a null or zero default. They can also reach it by position, through getFromPos
 * and the array from getAllIconIds, which follow the same list order. Positions come from
 * insertion order, so inserting, removing or reordering entries shifts what every later index
 * means. Name lookups are unaffected by such changes.
 */
package com.callanor.android.models;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.gobynotefree.android.R;

import java.util.ArrayList;

public class FolderIcons {
	/**
	 * This list is static with package access, so every caller shares the one instance. The
	 * methods here only read it.
	 */
	static ArrayList<FolderIcon> foldericons= new ArrayList<FolderIcon>();
	/**
	 * Runs once during class initialisation, before any method here can be used, and adds 163
	 * entries. Each id appears once, so a name lookup matches at most one entry.
	 */
	static
	{
		// Index 0 is ic_1, and each entry up to ic_76 sits at its number minus one, so ic_76 is at
		// index 75.
		foldericons.add(new FolderIcon("ic_1", R.drawable.ic_1));
		foldericons.add(new FolderIcon("ic_2", R.drawable.ic_2));
		foldericons.add(new FolderIcon("ic_3", R.drawable.ic_3));
		foldericons.add(new FolderIcon("ic_4", R.drawable.ic_4));
		foldericons.add(new FolderIcon("ic_5", R.drawable.ic_5));
		foldericons.add(new FolderIcon("ic_6", R.drawable.ic_6));
		foldericons.add(new FolderIcon("ic_7", R.drawable.ic_7));
		foldericons.add(new FolderIcon("ic_8", R.drawable.ic_8));
		foldericons.add(new FolderIcon("ic_9", R.drawable.ic_9));
		foldericons.add(new FolderIcon("ic_10", R.drawable.ic_10));
		foldericons.add(new FolderIcon("ic_11", R.drawable.ic_11));
		foldericons.add(new FolderIcon("ic_12", R.drawable.ic_12));
		foldericons.add(new FolderIcon("ic_13", R.drawable.ic_13));
		foldericons.add(new FolderIcon("ic_14", R.drawable.ic_14));
		foldericons.add(new FolderIcon("ic_15", R.drawable.ic_15));
		foldericons.add(new FolderIcon("ic_16", R.drawable.ic_16));
		foldericons.add(new FolderIcon("ic_17", R.drawable.ic_17));
		foldericons.add(new FolderIcon("ic_18", R.drawable.ic_18));
		foldericons.add(new FolderIcon("ic_19", R.drawable.ic_19));
		foldericons.add(new FolderIcon("ic_20", R.drawable.ic_20));
		foldericons.add(new FolderIcon("ic_21", R.drawable.ic_21));
		foldericons.add(new FolderIcon("ic_22", R.drawable.ic_22));
		foldericons.add(new FolderIcon("ic_23", R.drawable.ic_23));
		foldericons.add(new FolderIcon("ic_24", R.drawable.ic_24));
		foldericons.add(new FolderIcon("ic_25", R.drawable.ic_25));
		foldericons.add(new FolderIcon("ic_26", R.drawable.ic_26));
		foldericons.add(new FolderIcon("ic_27", R.drawable.ic_27));
		foldericons.add(new FolderIcon("ic_28", R.drawable.ic_28));
		foldericons.add(new FolderIcon("ic_29", R.drawable.ic_29));
		foldericons.add(new FolderIcon("ic_30", R.drawable.ic_30));
		foldericons.add(new FolderIcon("ic_31", R.drawable.ic_31));
		foldericons.add(new FolderIcon("ic_32", R.drawable.ic_32));
		foldericons.add(new FolderIcon("ic_33", R.drawable.ic_33));
		foldericons.add(new FolderIcon("ic_34", R.drawable.ic_34));
		foldericons.add(new FolderIcon("ic_35", R.drawable.ic_35));
		foldericons.add(new FolderIcon("ic_36", R.drawable.ic_36));
		foldericons.add(new FolderIcon("ic_37", R.drawable.ic_37));
		foldericons.add(new FolderIcon("ic_38", R.drawable.ic_38));
		foldericons.add(new FolderIcon("ic_39", R.drawable.ic_39));
		foldericons.add(new FolderIcon("ic_40", R.drawable.ic_40));
		foldericons.add(new FolderIcon("ic_41", R.drawable.ic_41));
		foldericons.add(new FolderIcon("ic_42", R.drawable.ic_42));
		foldericons.add(new FolderIcon("ic_43", R.drawable.ic_43));
		foldericons.add(new FolderIcon("ic_44", R.drawable.ic_44));
		foldericons.add(new FolderIcon("ic_45", R.drawable.ic_45));
		foldericons.add(new FolderIcon("ic_46", R.drawable.ic_46));
		foldericons.add(new FolderIcon("ic_47", R.drawable.ic_47));
		foldericons.add(new FolderIcon("ic_48", R.drawable.ic_48));
		foldericons.add(new FolderIcon("ic_49", R.drawable.ic_49));
		foldericons.add(new FolderIcon("ic_50", R.drawable.ic_50));
		foldericons.add(new FolderIcon("ic_51", R.drawable.ic_51));
		foldericons.add(new FolderIcon("ic_52", R.drawable.ic_52));
		foldericons.add(new FolderIcon("ic_53", R.drawable.ic_53));
		foldericons.add(new FolderIcon("ic_54", R.drawable.ic_54));
		foldericons.add(new FolderIcon("ic_55", R.drawable.ic_55));
		foldericons.add(new FolderIcon("ic_56", R.drawable.ic_56));
		foldericons.add(new FolderIcon("ic_57", R.drawable.ic_57));
		foldericons.add(new FolderIcon("ic_58", R.drawable.ic_58));
		foldericons.add(new FolderIcon("ic_59", R.drawable.ic_59));
		foldericons.add(new FolderIcon("ic_60", R.drawable.ic_60));
		foldericons.add(new FolderIcon("ic_61", R.drawable.ic_61));
		foldericons.add(new FolderIcon("ic_62", R.drawable.ic_62));
		foldericons.add(new FolderIcon("ic_63", R.drawable.ic_63));
		foldericons.add(new FolderIcon("ic_64", R.drawable.ic_64));
		foldericons.add(new FolderIcon("ic_65", R.drawable.ic_65));
		foldericons.add(new FolderIcon("ic_66", R.drawable.ic_66));
		foldericons.add(new FolderIcon("ic_67", R.drawable.ic_67));
		foldericons.add(new FolderIcon("ic_68", R.drawable.ic_68));
		foldericons.add(new FolderIcon("ic_69", R.drawable.ic_69));
		foldericons.add(new FolderIcon("ic_70", R.drawable.ic_70));
		foldericons.add(new FolderIcon("ic_71", R.drawable.ic_71));
		foldericons.add(new FolderIcon("ic_72", R.drawable.ic_72));
		foldericons.add(new FolderIcon("ic_73", R.drawable.ic_73));
		foldericons.add(new FolderIcon("ic_74", R.drawable.ic_74));
		foldericons.add(new FolderIcon("ic_75", R.drawable.ic_75));
		foldericons.add(new FolderIcon("ic_76", R.drawable.ic_76));
		// The numbering jumps here: ic_93 follows ic_76 and takes index 76. ic_93 through ic_163
		// fill indices 76 to 146.
		foldericons.add(new FolderIcon("ic_93", R.drawable.ic_93));
		foldericons.add(new FolderIcon("ic_94", R.drawable.ic_94));
		foldericons.add(new FolderIcon("ic_95", R.drawable.ic_95));
		foldericons.add(new FolderIcon("ic_96", R.drawable.ic_96));
		foldericons.add(new FolderIcon("ic_97", R.drawable.ic_97));
		foldericons.add(new FolderIcon("ic_98", R.drawable.ic_98));
		foldericons.add(new FolderIcon("ic_99", R.drawable.ic_99));
		foldericons.add(new FolderIcon("ic_100", R.drawable.ic_100));
		foldericons.add(new FolderIcon("ic_101", R.drawable.ic_101));
		foldericons.add(new FolderIcon("ic_102", R.drawable.ic_102));
		foldericons.add(new FolderIcon("ic_103", R.drawable.ic_103));
		foldericons.add(new FolderIcon("ic_104", R.drawable.ic_104));
		foldericons.add(new FolderIcon("ic_105", R.drawable.ic_105));
		foldericons.add(new FolderIcon("ic_106", R.drawable.ic_106));
		foldericons.add(new FolderIcon("ic_107", R.drawable.ic_107));
		foldericons.add(new FolderIcon("ic_108", R.drawable.ic_108));
		foldericons.add(new FolderIcon("ic_109", R.drawable.ic_109));
		foldericons.add(new FolderIcon("ic_110", R.drawable.ic_110));
		foldericons.add(new FolderIcon("ic_111", R.drawable.ic_111));
		foldericons.add(new FolderIcon("ic_112", R.drawable.ic_112));
		foldericons.add(new FolderIcon("ic_113", R.drawable.ic_113));
		foldericons.add(new FolderIcon("ic_114", R.drawable.ic_114));
		foldericons.add(new FolderIcon("ic_115", R.drawable.ic_115));
		foldericons.add(new FolderIcon("ic_116", R.drawable.ic_116));
		foldericons.add(new FolderIcon("ic_117", R.drawable.ic_117));
		foldericons.add(new FolderIcon("ic_118", R.drawable.ic_118));
		foldericons.add(new FolderIcon("ic_119", R.drawable.ic_119));
		foldericons.add(new FolderIcon("ic_120", R.drawable.ic_120));
		foldericons.add(new FolderIcon("ic_121", R.drawable.ic_121));
		foldericons.add(new FolderIcon("ic_122", R.drawable.ic_122));
		foldericons.add(new FolderIcon("ic_123", R.drawable.ic_123));
		foldericons.add(new FolderIcon("ic_124", R.drawable.ic_124));
		foldericons.add(new FolderIcon("ic_125", R.drawable.ic_125));
		foldericons.add(new FolderIcon("ic_126", R.drawable.ic_126));
		foldericons.add(new FolderIcon("ic_127", R.drawable.ic_127));
		foldericons.add(new FolderIcon("ic_128", R.drawable.ic_128));
		foldericons.add(new FolderIcon("ic_129", R.drawable.ic_129));
		foldericons.add(new FolderIcon("ic_130", R.drawable.ic_130));
		foldericons.add(new FolderIcon("ic_131", R.drawable.ic_131));
		foldericons.add(new FolderIcon("ic_132", R.drawable.ic_132));
		foldericons.add(new FolderIcon("ic_133", R.drawable.ic_133));
		foldericons.add(new FolderIcon("ic_134", R.drawable.ic_134));
		foldericons.add(new FolderIcon("ic_135", R.drawable.ic_135));
		foldericons.add(new FolderIcon("ic_136", R.drawable.ic_136));
		foldericons.add(new FolderIcon("ic_137", R.drawable.ic_137));
		foldericons.add(new FolderIcon("ic_138", R.drawable.ic_138));
		foldericons.add(new FolderIcon("ic_139", R.drawable.ic_139));
		foldericons.add(new FolderIcon("ic_140", R.drawable.ic_140));
		foldericons.add(new FolderIcon("ic_141", R.drawable.ic_141));
		foldericons.add(new FolderIcon("ic_142", R.drawable.ic_142));
		foldericons.add(new FolderIcon("ic_143", R.drawable.ic_143));
		foldericons.add(new FolderIcon("ic_144", R.drawable.ic_144));
		foldericons.add(new FolderIcon("ic_145", R.drawable.ic_145));
		foldericons.add(new FolderIcon("ic_146", R.drawable.ic_146));
		foldericons.add(new FolderIcon("ic_147", R.drawable.ic_147));
		foldericons.add(new FolderIcon("ic_148", R.drawable.ic_148));
		foldericons.add(new FolderIcon("ic_149", R.drawable.ic_149));
		foldericons.add(new FolderIcon("ic_150", R.drawable.ic_150));
		foldericons.add(new FolderIcon("ic_151", R.drawable.ic_151));
		foldericons.add(new FolderIcon("ic_152", R.drawable.ic_152));
		foldericons.add(new FolderIcon("ic_153", R.drawable.ic_153));
		foldericons.add(new FolderIcon("ic_154", R.drawable.ic_154));
		foldericons.add(new FolderIcon("ic_155", R.drawable.ic_155));
		foldericons.add(new FolderIcon("ic_156", R.drawable.ic_156));
		foldericons.add(new FolderIcon("ic_157", R.drawable.ic_157));
		foldericons.add(new FolderIcon("ic_158", R.drawable.ic_158));
		foldericons.add(new FolderIcon("ic_159", R.drawable.ic_159));
		foldericons.add(new FolderIcon("ic_160", R.drawable.ic_160));
		foldericons.add(new FolderIcon("ic_161", R.drawable.ic_161));
		foldericons.add(new FolderIcon("ic_162", R.drawable.ic_162));
		foldericons.add(new FolderIcon("ic_163", R.drawable.ic_163));
		// ic_77 through ic_92 come after ic_163, at indices 147 to 162. For example,
		// getFromPos(147) returns ic_77.
		foldericons.add(new FolderIcon("ic_77", R.drawable.ic_77));
		foldericons.add(new FolderIcon("ic_78", R.drawable.ic_78));
		foldericons.add(new FolderIcon("ic_79", R.drawable.ic_79));
		foldericons.add(new FolderIcon("ic_80", R.drawable.ic_80));
		foldericons.add(new FolderIcon("ic_81", R.drawable.ic_81));
		foldericons.add(new FolderIcon("ic_82", R.drawable.ic_82));
		foldericons.add(new FolderIcon("ic_83", R.drawable.ic_83));
		foldericons.add(new FolderIcon("ic_84", R.drawable.ic_84));
		foldericons.add(new FolderIcon("ic_85", R.drawable.ic_85));
		foldericons.add(new FolderIcon("ic_86", R.drawable.ic_86));
		foldericons.add(new FolderIcon("ic_87", R.drawable.ic_87));
		foldericons.add(new FolderIcon("ic_88", R.drawable.ic_88));
		foldericons.add(new FolderIcon("ic_89", R.drawable.ic_89));
		foldericons.add(new FolderIcon("ic_90", R.drawable.ic_90));
		foldericons.add(new FolderIcon("ic_91", R.drawable.ic_91));
		foldericons.add(new FolderIcon("ic_92", R.drawable.ic_92));

	}
	
	/**
	 * Builds a drawable resource id array in list order, so ids[i] is the drawable of
	 * getFromPos(i). With the entries above it has 163 elements, and ids[76] holds ic_93's
	 * drawable.
	 */
	public static Integer[] getAllIconIds()
	{
		// A new array is made on each call, so changing it does not touch the list.
		Integer[] ids= new Integer[foldericons.size()];
		for (int i = 0; i < foldericons.size(); i++) {
			ids[i]= foldericons.get(i).getDrawableId();
		}
		return ids;
	}	

	
	/**
	 * Loads the drawable for an icon name through the given Resources. An unknown name returns
	 * null, and so does a null name, because getId().equals(null) is false.
	 */
	public static Drawable getIconFromName(Resources res, String name)
	{
		Drawable icon= null;
		// The scan is linear over all 163 entries in list order, so a miss checks every one.
		for (int i = 0; i < foldericons.size(); i++) {
			if(foldericons.get(i).getId().equals(name))
			{
				// Only the matching entry is turned into a Drawable, and the break ends the scan
				// at that first match.
				icon= res.getDrawable(foldericons.get(i).getDrawableId());
				break;
			}
		}
		return icon;
	}

	
	/**
	 * Returns the FolderIcon object held in the list itself, or null when no id matches, including
	 * for a null name.
	 */
	public static FolderIcon getFromName(String name)
	{
		FolderIcon ic=null;
		for (int i = 0; i < foldericons.size(); i++) {
			if(foldericons.get(i).getId().equals(name))
			{
				ic= foldericons.get(i);
				break;
			}
		}
		return ic;
	}

	/**
	 * Returns the drawable resource id for a name, or 0 when nothing matches. Android never
	 * assigns 0 to a resource, so 0 safely means not found.
	 */
	public static int getIconIdFromName(String name)
	{
		// This 0 survives only when the loop finds no matching id.
		int resId=0;
		for (int i = 0; i < foldericons.size(); i++) {
			if(foldericons.get(i).getId().equals(name))
			{
				resId= foldericons.get(i).getDrawableId();
				break;
			}
		}
		return resId;
	}
	/**
	 * Indexes straight into list order. s must be between 0 and 162, and ArrayList throws
	 * IndexOutOfBoundsException outside that range. For example, getFromPos(76) returns ic_93, not
	 * ic_77.
	 */
	public static FolderIcon getFromPos(int s)
	{
		return foldericons.get(s);
	}
	

}
