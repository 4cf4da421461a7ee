// Stand-in for the obfuscated WinZip-AES encryption engine: winzipaes' AESEncrypterJCA.
package a.a.a.a;

import de.idyl.winzipaes.impl.AESEncrypterJCA;

public class e extends AESEncrypterJCA {
}
