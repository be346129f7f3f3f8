/*
 * Holds the SSH algorithm name tables used in negotiation, and helpers that cut a caller's
 * preferred list down to what this runtime can serve. Constant names are built once when the class
 * loads, some from name parts and two from an encoded mechanism identifier. The *Names methods
 * rebuild their lists on every call, asking AlgorithmSupport.getInstance() about ciphers, MACs and
 * key types. Each filter* method pairs a caller's list with one of those lists and hands both to
 * filterAlgorithms, which keeps the caller's order and throws CryptoException when nothing
 * matches. The class also carries the path separator setting, a DH key size list, a prime table
 * and a key size range check.
 */
package DordeVik;

import java.util.Vector;

/**
 * Every member is static, so callers reach all of it through the class name.
 */
public class PathSeparator {
	//自定义文件路径分隔符
	public static char separator = '/';
	/**
	 * Built once from separator when the class loads; separator is public and not final, so
	 * assigning a new separator later leaves separatorText holding the old character.
	 */
	public static String separatorText = "" + separator;
	/**
	 * diffieHellmanName joins the parts, e.g. "diffie-hellman-group14-sha1". These fields must
	 * stay above DEFAULT_KEX_ALGORITHMS, because static fields initialize in text order and the
	 * array would otherwise capture nulls.
	 */
	public static final String kexDhGroup1Sha1 = diffieHellmanName("group1", "sha1");
	public static final String kexDhGroup14Sha1 = diffieHellmanName("group14", "sha1");
	public static final String kexDhGroup14Sha256 = diffieHellmanName("group14", "sha256");
	public static final String kexDhGroup16Sha512 = diffieHellmanName("group16", "sha512");
	public static final String kexDhGroup18Sha512 = diffieHellmanName("group18", "sha512");
	public static final String kexGroupExchangeSha1 = diffieHellmanName("group-exchange", "sha1");
	public static final String kexGroupExchangeSha256 = diffieHellmanName("group-exchange", "sha256");
	/**
	 * Both GSS names use the same mechanism identifier and differ only in group. gssName encodes
	 * the identifier with Asn1Reader and appends it as hex while the class loads, so an exception
	 * there fails class initialization.
	 */
	public static final String gssKexGroup1Sha1 = gssName("group1", "sha1", "1.2.840.113554.1.2.2");
	public static final String gssKexGroup14Sha1 = gssName("group14", "sha1", "1.2.840.113554.1.2.2");
	/**
	 * Twelve entries, the same names keyExchangeNames() returns but in a different order; this
	 * array is fixed and is not checked against AlgorithmSupport.
	 */
	public static final String[] DEFAULT_KEX_ALGORITHMS = new String[]{"curve25519-sha256", "curve25519-sha256@libssh.org", kexDhGroup14Sha1, kexDhGroup1Sha1, kexDhGroup14Sha256, kexGroupExchangeSha256, kexGroupExchangeSha1, kexDhGroup16Sha512, kexDhGroup18Sha512, "ecdh-sha2-nistp256", "ecdh-sha2-nistp384", "ecdh-sha2-nistp521"};
	public static final String[] DEFAULT_ENCRYPTION_ALGORITHMS = new String[]{"aes256-ctr", "aes192-ctr", "aes128-ctr", "aes256-cbc", "aes192-cbc", "aes128-cbc", "3des-ctr", "3des-cbc", "blowfish-cbc", "arcfour256", "arcfour128", "arcfour", "cast128-cbc", "aes256-gcm@openssh.com", "aes128-gcm@openssh.com", "chacha20-poly1305@openssh.com"};
	public static final String[] DEFAULT_COMPRESSION_ALGORITHMS = new String[]{"none", "zlib"};
	public static final String[] DEFAULT_MAC_ALGORITHMS = new String[]{"hmac-sha2-256", "hmac-sha2-512", "hmac-sha1", "hmac-md5", "hmac-ripemd160", "hmac-sha1-96", "hmac-md5-96", "hmac-sha2-256-96", "hmac-sha2-512-96", "hmac-ripemd160-96", "hmac-sha2-256-etm@openssh.com", "hmac-sha2-512-etm@openssh.com"};
	public static final String[] DEFAULT_PUBLIC_KEY_ALGORITHMS = new String[]{"ssh-ed25519", "ecdsa-sha2-nistp256", "ecdsa-sha2-nistp384", "ecdsa-sha2-nistp521", "ssh-rsa", "ssh-dss", "x509v3-sign-rsa", "x509v3-sign-dss"};
	/**
	 * Seven sizes in bits, ascending; clampDhKeySize only checks the 1024 to 8192 range and does
	 * not snap to these values.
	 */
	public static final int[] dhKeySizes = new int[]{1024, 1536, 2048, 3072, 4096, 6144, 8192};
	/**
	 * Seven hexadecimal strings, as many as dhKeySizes has entries, kept as text rather than
	 * numbers.
	 */
	public static final String[] dhGroupPrimes= new String[]{"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 
		"DF09936D6567325CD4EDE975CB3B9BFFB26C5EC31A71ABA0931BE89AEEB81A531708540B7EA03875E5DF4935ED021F3955D5C941BB682DBDA5425F4EF84DD1F42C6DCC5E313D64DE5B658682A51785102358771DDB6C2B86079C3D0A4EB0DA149E7B2CAC0AC254FFBCD82DF11D74A4E0BBE3FA0AD0675B8A3C6E794E943B7F3799BA8C0F80D602F85D3032D206A96EB16DAFD2C036F8D4F3DA1CCDB2178F08BD851D7BB1C2E964F48F91B2546916E76A80D8E16F700E1FC194308DD6AF5B1533", 
		"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 
		"D3230D237572ECE9F92358715EBAC3A4D89F2D6B4DC39F056450263BEF1665FBD7B93916ABC867B7064802159D273C7EB01C5F9281A3D6DCCB7CF997D385998EC0E1FA3319AFE771A90ADBACEB414A020630D7C7F161FAFEC6C9FC06D3205C712AAE8848A1B2C21DFF301C7FFC0B75D13F060A313C32AFEEAF1493F641760EBEF38829B3371699D2A3264D0ECEB4E5C19581ED8C57699F559B9828BBFE147952E289F0E171C9C60335DD2F492CB409A4DB97BDF86E2DBA605064DB040A3DF5678E24F66718CA115C95C892FF7AEDFAABC2E6414716298CEC1A604270FEADF191B7C8A59C238C395A65442C0B963BF83025BED3951A271B7440EC7687C31DE63355DA7FEAC15DC962C7BF7614EB59B077B9889AD8703DFE98AC99615B722A0ABE89956D1058E025C7733420CB51D7E1608EFF2C0A30C9A5EB77CCA02C6B00CE781B172001C6C458630890062E27CE307D513A7686A69D1D548DE8334B13136D9E842A5E17FD67522C93823E03F08AEE8024AF5D88B2EE01D4D9980084F01CBFBB", 
		"DA110847314B537539F2A20681212A0B2ED264BF1F2595B817CC516D5AA4211585948B248F77277B11AB206738C71B5FB2FCC4041927B40B985282795A89EF66BDB111E1D07D790AC487DA5841B66FC407ED5DD8612703136422C442139C12040CE776FEB6C8B59B95408F31FB50073AD54B03F97113E61BE577E76D13AA971BA82CEE621C31C4770A7E076245A16689A9FE3E9190FB617FB330AA70AAC623B447D1858C24993D486C2B9A3C63FFCB3F230E7185F163C1EED434C24EE11EAC5B2369FEAF790523BD8BF7E8F9C87467ED6C89E5596974DCA6960E537259EA3AA587BF5198B26CE37638BC57012851903BB4CC0E2A28EC741EECB6220556EC5C118AE0142E5374AE2A3D1CEF165C09C0988A37877BCA6BBCAE28D52DA6701BF077307195C3618D4CAC58DDF64B6A8C2BF8E2FDCC0840973A8ED1F8413689BE05EA54AB6CD30464F94DD926D8CEC6B56704F534C6D8329A27ECAD9836721BC0C283E63CDA54FCEA851C0203E747BB02B75C92036928EFC201FFCBB747A2E093CCED157C3C3F74258D5607B6B8AA330DECCF42A73A6F81D300BAFCA921BAFF635DFC90824938F7454B258C1967FF90C1D828E028F9FA86AA7B287A87EC750EDCECEEEC223EAEA78511CB3C0130043950478737FDF6D56EA2B705D5E4C57701E955A9C862DBCAF36D0624D2F2C20616AA3E0478A4A722BBA577BC02578EE58DD7278B", 
		"E95A4131F86234D27EE1E51791599559EEDB618912E4FE36B81B80CDA4D497959DBFAEE929317A66BE64A328BAB6183EA5A5CBB3581490B4B613B225ADD00EFD38540356E0F4716229CDDB260283AF044FDAF1EF9248BB0CE9031C117CF15D3259B3E7B0301CA1AAC91AFA7A57CCDEED2DA4EFC2DBC7A9FC53BB4D3CB2D57D209D5DDEF25DE14F8226404296BD504EC14F6340F0AA2A1A943B9552C4B91D3EB48C08A13671C36EE5042857625DD2CB58965C0975EB775057FF82BC2B8B69D0BF26E2F80115B3E1A984D1D73D9D02AD69C3A1AF90EC915DE6FC9F574BD755B2EF6BBE62F3717E128DC797A06FE35C1C28CED57A0F64F61A4439ACFE7A7B95A1A948417A5B8B69916A32989B00E2C3FB7C74139A4DA9E533C439E59FC7C4F90780D2BBCDF012C499C15A1E0B5C318F84FB17DF97AB3EC356FD0072CFA3884EFBED319009DE6DBF2A5C7C87A93DEB04CCD9147EF8C9BEC2FD713793E4F0BF8C4EFCEBFBF95D555E523AB5D742808C4E425979A1C216C8CB2B42C7715B8CA5907E84E6FBC35DA7BFBFC892870B659C882C6E3697E0DCC6C24771F26D51A890786DA516DBC2D161680B134F1715B32F734E667650398EC2241AF78877BB3D61D83D0158DDE894862EE6E1BEE278724EA7B34C74F0A5D6B7F79F1322E20AD5757E11D9AC31BFE27C56ABB23A275130533433DC41DDBA1081E3A018E0D0B55DF33ECAE104909DC74F1CA2256CFD423A859B0AC2112A0AE684396C0029AD07D0D30AC84FFD2C2E80B74DE29310FCAFE7D0CB8864729B6FD1F86052D7DD9A9CB085A186259A67C175B3F81C5DA19AFED1BF9C5C07F40A29ED47ED4F1C7DE878B8411E3239ED15AC0E4CCC1D7F8842E9FD9C989F301E2689F800C3D14A38810906A36EEA34207014E99C843C599D56FCFBC14278A2A009C13B6E4AC7460B54D2C7EF38D72AC450540097D2AF609D3FFF874D14582FA8FF21027DEC92844BD22A9A7EC14C66BCC8DB1E058B95AF87ACB60A5725767A76C9185744E483BCCD9278ED9FF15A04061D0F6E32D98B6853A39AA498673C7DD012982B1913B3C3CE2C7080E809C413", 
		"D2D64D8CC6FDFA9897C8AE805EA7CB972D7A10F5A268EB5B33B0CCE2C75E480365A49070185D8B316872BAF0F3AAF94498A8E0007A13D574C905441F19D4B0D55A83E2A70C09F7B3E353DEA76F5FEB4191E31F4A52D0BC643B9FD1959BDF8B99C13F245B5D9E8589D6C18A844814486F25A8E189B964A9E72675DDE4D759C901C09F7C24CB3E939B54D2009AE9331446C1EDE5FA9D0A33B36F6A6C9B55E956A94169FBE9C1A24EC9A3E497371F4131F2B1E4FB25A1BB27B23A6661155F37C6EC913E5CB207AD894C2319852C556CA040C6B72DE6E913BCF419E5914507119F771206FAB25B1D6BAD57AFEAF74D807CC576549CD979B0AAC13F5D2B637CCF4A54D2D903A4B29C16B9E8BEE8AD6200D24E4E3E97EB25B2DD13C31AE2A4F27D6EFBFA113F9334F92204FCFFCAA5EBDCCBA986C5B6E665FE71D6654ACA3C8051424133597FD65A18BB2AA24FFDD8B09A8758D984E09BE1F55B16A37B36B058295B1E9942A89D386D4B4DB58C516429248052D97DE42BFC32AB14F13D7F963E86867B8B7245062061C9F315EA94C38FCC0E118373BEFC41D1004CF0FA6D951E20BAC5D2C15F5796163469B88A75FE5F5D2C69C949DA47DAC75D22869F37FAB2490791FA5A5854360EAA13701CEE40EC371797272A12746ABA9CB303224B82F8CCE3F62C0D3EA0D62BF3B2C387E015B1A96A4C4A2A73ADA521B0536B81A536A5119EC559D524BA7F2B25A094A164A4EEBB8ADA886DCBA9647FC4D2D4A91BA0DB32805EDA75B61E09F44BC49862D70B8F28C8E630CD6F0DF245535D79DCD75ECBDE51B29AA6DD3F59736E5028E3AB1E75CFCDA1FF9E6F8D52027A4BC218FC9A9E660BF7EB14D300F4199C04B24725405AFA6535DF0837FEF33C0F8B57B9BDFFB1D956E7B40E822FF40603FB5417523B115FE5864094001CEF2526395C19532F153C4630B95E9835FAC985E1C9DF62188DBA12D5B8BEEB414FFD90AFEDF8F986DF33EF5BC7F7C16ACDC4D40A00822CE17A9724066EED89127195BB9D037CB7FB74AA7178A1A4CBECC5D9F67747AA74156C70E54BABA8641A55B93637385A0D1D56E5220867B5A11ED44CFC405AC238DC39690A966A2DE238FFA1E3B3C859D988DE14916C32AB2A2CB35C57F3609C34F1E8E4B5FAC2F446E0EB78CFD64DD7A3570677D373E8FEC6FF47D5471577D92F22B115D03F302C8CD1A43FCDCEBBA823EE942D7733FF7F78672BEAACCEA279744CC14D60E3912E81A14421989CF5B2C10FD1CDB6CA95E2CA8C574AA6C4F3856602A0D32A9978697752878C0DCB50EF5463EE61C83F776AB9D8098755AF00D2972D3E5E502C39A9CE52C8588472C1D3242CA658290F472D48CB0876752643C2F63CFEB66DF6E93C8BE2404DFA10AB3D8EEF214C371DC0EC29755C086574B1AA92A892B517F6E01056DD5EFEB2437E23100E4A4C3B0B"};
	
	/**
	 * Builds a fresh array on every call, so a caller may change it without affecting later calls.
	 * It is not narrowed by AlgorithmSupport, and its first entry is not "none", so
	 * filterKeyExchange with an empty preference list throws.
	 */
	public static String[] keyExchangeNames() {
		Vector vector = new Vector();
		vector.add("curve25519-sha256");
		vector.add("curve25519-sha256@libssh.org");
		vector.add(kexDhGroup14Sha1);
		vector.add(kexDhGroup14Sha256);
		vector.add(kexDhGroup1Sha1);
		vector.add(kexGroupExchangeSha1);
		vector.add(kexGroupExchangeSha256);
		vector.add(kexDhGroup16Sha512);
		vector.add(kexDhGroup18Sha512);
		vector.add("ecdh-sha2-nistp256");
		vector.add("ecdh-sha2-nistp384");
		vector.add("ecdh-sha2-nistp521");
		// Passing a zero-length String array makes toArray return a String[] of the right size,
		// which is why the cast holds.
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Only three names, group 14 with SHA-1 and both group-exchange variants, so
	 * filterKeyExchangeFips rejects every other key exchange.
	 */
	public static String[] fipsKeyExchangeNames() {
		Vector vector = new Vector();
		vector.add(kexDhGroup14Sha1);
		vector.add(kexGroupExchangeSha1);
		vector.add(kexGroupExchangeSha256);
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Matches either group-exchange name, ignoring case; method must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	public static boolean isGroupExchange(String method) {
		return method.equalsIgnoreCase(kexGroupExchangeSha1) || method.equalsIgnoreCase(kexGroupExchangeSha256);
	}

	/**
	 * True for the three NIST ECDH names and both curve25519 spellings, ignoring case, e.g.
	 * "ECDH-SHA2-NISTP384" gives true; every diffie-hellman-* name gives false.
	 */
	public static boolean isEllipticCurve(String method) {
		return method.equalsIgnoreCase("ecdh-sha2-nistp256") || method.equalsIgnoreCase("ecdh-sha2-nistp384") || method.equalsIgnoreCase("ecdh-sha2-nistp521") || method.equalsIgnoreCase("curve25519-sha256") || method.equalsIgnoreCase("curve25519-sha256@libssh.org");
	}

	/**
	 * Always starts with "none", then adds each cipher family only when AlgorithmSupport reports
	 * it. That leading "none" is what filterAlgorithms returns when the caller gives no
	 * preferences.
	 */
	public static String[] cipherNames() {
		AlgorithmSupport algorithmSupport = AlgorithmSupport.getInstance();
		Vector vector = new Vector();
		vector.add("none");
		if (algorithmSupport.supportsCipher("AES")) {
			vector.add("aes256-ctr"); //AES (256-bit key) in counter mode 要求使用计数器（counter）作为初始向量（IV）的加密模式。
			vector.add("aes256-cbc"); //AES (256-bit key) in Cipher Block Chaining mode 要求使用初始化向量（IV）来增加安全性的加密模式。
			vector.add("aes192-ctr"); //AES (192-bit key) in counter mode
			vector.add("aes192-cbc"); //AES (192-bit key) in Cipher Block Chaining mode
			vector.add("aes128-ctr"); //AES (128-bit key) in counter mode
			vector.add("aes128-cbc"); //AES (128-bit key) in Cipher Block Chaining mode
			vector.add("aes128-gcm@openssh.com"); //AES 128-bit GCM mode
			vector.add("aes256-gcm@openssh.com"); //AES 256-bit GCM mode.
		}

		if (algorithmSupport.supportsCipher("3DES")) {
			vector.add("3des-ctr"); //TripleDES 3-key in counter mode.
			vector.add("3des-cbc"); //TripleDES 3-key in Cipher Block Chaining mode
		}

		// Either spelling of the CAST name enables cast128-cbc, and it is added once even when
		// both are supported.
		if (algorithmSupport.supportsCipher("CAST5") || algorithmSupport.supportsCipher("CAST128")) {
			vector.add("cast128-cbc"); //CAST-128 in Cipher Block Chaining mode
		}

		if (algorithmSupport.supportsCipher("BLOWFISH")) {
			vector.add("blowfish-cbc"); //Blowfish in Cipher Block Chaining mode
		}

		if (algorithmSupport.supportsCipher("ARCFOUR")) {
			vector.add("arcfour");    //Arcfour with a 128 bit key
			vector.add("arcfour128"); //Arcfour (adjusted version of RC4) with 128 bit key where the first 1536 bytes are discarded
			vector.add("arcfour256"); //Arcfour (adjusted version of RC4) with 256 bit key where the first 1536 bytes are discarded
		}

		if (algorithmSupport.supportsCipher("CHACHA20-POLY1305")) {
			vector.add("chacha20-poly1305@openssh.com"); //ChaCha20 stream cipher with Poly1305 authenticator
		}
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Has no "none" entry, and each key family is added only when AlgorithmSupport reports it; RSA
	 * also brings the OpenSSH certificate name, and ssh-ed25519 depends on the ECC check.
	 */
	public static String[] publicKeyNames() {
		AlgorithmSupport algorithmSupport = AlgorithmSupport.getInstance();
		Vector vector = new Vector();
		if (algorithmSupport.supportsKeyType("RSA")) {
			vector.add("ssh-rsa"); //Using this public key with an RSA key pair
			vector.add("ssh-rsa-cert-v01@openssh.com"); //OpenSSH certificate with an RSA key pair
			vector.add("x509v3-sign-rsa");     //Signing by an X509v3 certificate with an RSA key pair
		}

		if (algorithmSupport.supportsKeyType("DSA")) {
			vector.add("ssh-dss"); //Using this public key with a DSA key pair
			vector.add("x509v3-sign-dss"); //Signing by an X509v3 certificate with a DSA key pair
		}

		if (algorithmSupport.supportsKeyType("ECC")) {
			vector.add("ecdsa-sha2-nistp256"); //Using this public key with an ECDSA key pair on NIST P-256 and SHA-256
			vector.add("ecdsa-sha2-nistp384"); //Using this public key with an ECDSA key pair on NIST P-384 and SHA-384
			vector.add("ecdsa-sha2-nistp521"); //Using this public key with an ECDSA key pair on NIST P-521 and SHA-512
			vector.add("ssh-ed25519"); //Using this public key with a Ed25519 key pair.
		}
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Not checked against AlgorithmSupport; "none" comes first, so filterCompression with no
	 * preferences yields {"none"}.
	 */
	public static String[] compressionNames() {
		Vector vector = new Vector();
		vector.add("none");
		vector.add("zlib");
		vector.add("zlib@openssh.com");
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Works like cipherNames: "none" first, then each HMAC family with its -96 and etm variants
	 * where listed, added only when supportsMac accepts it.
	 */
	public static String[] macNames() {
		AlgorithmSupport algorithmSupport = AlgorithmSupport.getInstance();
		Vector vector = new Vector();
		vector.add("none");
		if (algorithmSupport.supportsMac("HMACSHA1")) {
			vector.add("hmac-sha1-96");
			vector.add("hmac-sha1");
		}

		if (algorithmSupport.supportsMac("HMACMD5")) {
			vector.add("hmac-md5");
			vector.add("hmac-md5-96");
		}

		if (algorithmSupport.supportsMac("HMACSHA256")) {
			vector.add("hmac-sha2-256");
			vector.add("hmac-sha2-256-96");
			vector.add("hmac-sha2-256-etm@openssh.com");
		}

		if (algorithmSupport.supportsMac("HMACSHA512")) {
			vector.add("hmac-sha2-512");
			vector.add("hmac-sha2-512-96");
			vector.add("hmac-sha2-512-etm@openssh.com");
		}

		if (algorithmSupport.supportsMac("HMACRIPEMD160")) {
			vector.add("hmac-ripemd160");
			vector.add("hmac-ripemd160-96");
		}
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Maps a bit mask to mechanism identifiers: bit value 1 selects the first, 2 the second, and
	 * other bits are ignored. For example 3 gives both, 2 gives only the second, and 4 gives an
	 * empty array.
	 */
	public static String[] gssMechanismOids(int gssMechanisms) {
		Vector vector = new Vector();
		// Zero is treated as 255, which sets both tested bits, so an input of 0 returns both
		// identifiers.
		if (gssMechanisms == 0) {
			gssMechanisms = 255;
		}

		if ((gssMechanisms & 1) != 0) {
			vector.add("1.2.840.113554.1.2.2");
		}

		if ((gssMechanisms & 2) != 0) {
			vector.add("1.3.6.1.4.1.311.2.2.10");
		}
		return (String[])vector.toArray(new String[0]);
	}

	/**
	 * Example: ("group-exchange", "sha256") gives "diffie-hellman-group-exchange-sha256".
	 */
	private static String diffieHellmanName(String n, String h) {
		return "diffie-hellman-" + n + "-" + h;
	}

	/**
	 * Produces "gss-" + group + "-" + hash + "-" and then the hex of the identifier's Asn1Reader
	 * encoding after ByteUtils.prefix(1, ...); only the static initializers above call it.
	 */
	private static String gssName(String n, String h, String oid) {
		Asn1Reader byteWriter = new Asn1Reader();
		byteWriter.setOid(oid);
		byte[] oidData = byteWriter.toByteArray();
		byte[] prefixedOidData = ByteUtils.prefix(1, oidData);
		return "gss-" + n + "-" + h + "-" + ByteUtils.toHex(prefixedOidData);
	}

	/**
	 * Each filter* method supplies the label for the error message and a freshly built list of
	 * served names, then defers to filterAlgorithms.
	 */
	public static String[] filterCompression(String[] filterCompressions) {
		return filterAlgorithms(filterCompressions, "compression", compressionNames());
	}

	public static String[] filterEncryption(String[] xcipher) {
		return filterAlgorithms(xcipher, "cipher", cipherNames());
	}

	public static String[] filterKeyExchange(String[] xkex) {
		return filterAlgorithms(xkex, "key exchange", keyExchangeNames());
	}

	/**
	 * Same as filterKeyExchange but against the three-name FIPS list, so a preference list holding
	 * only curve25519-sha256 throws here.
	 */
	public static String[] filterKeyExchangeFips(String[] xkex) {
		return filterAlgorithms(xkex, "FIPS compliant key exchange", fipsKeyExchangeNames());
	}

	public static String[] filterMac(String[] xmac) {
		return filterAlgorithms(xmac, "message authentication code", macNames());
	}

	public static String[] filterPublicKey(String[] filterPublicKeys) {
		return filterAlgorithms(filterPublicKeys, "public key", publicKeyNames());
	}

	/**
	 * Returns, in the caller's order, each preferred name that matches an available one ignoring
	 * case, spelled as in availableAlgorithms. Unknown names are dropped and a name listed twice
	 * appears twice. Example: {"AES128-CTR", "foo", "aes128-ctr"} against cipherNames() gives
	 * {"aes128-ctr", "aes128-ctr"} when AES is supported.
	 */
	public static String[] filterAlgorithms(String[] preferredAlgorithms, String algorithmName, String[] availableAlgorithms) {
		Vector algorithms = new Vector();
		// A null list and an empty list are handled the same way, and only then does the first
		// available entry matter.
		if (preferredAlgorithms != null && preferredAlgorithms.length > 0) {
			for (int i = 0; i < preferredAlgorithms.length; i++) {
				String preferredAlgorithm = preferredAlgorithms[i];

				for (int j = 0; j < availableAlgorithms.length; j++) {
					if (preferredAlgorithm.equalsIgnoreCase(availableAlgorithms[j])) {
						algorithms.addElement(availableAlgorithms[j]);
						// Stopping at the first match means one preferred name adds at most one
						// entry.
						break;
					}
				}
			}
		} else if ("none".equalsIgnoreCase(availableAlgorithms[0])) {
			// With no preferences the result is "none" when availableAlgorithms starts with it, as
			// the cipher, MAC and compression lists do; otherwise it stays empty and the exception
			// below follows. availableAlgorithms must be non-empty here, or reading index 0
			// throws.
			algorithms.addElement("none");
		}

		// An empty result, from no matches or from no preferences without a leading "none", throws
		// CryptoException with code 1005 and a message listing both the given and the available
		// names.
		if (algorithms.size() == 0) {
			String msg = "There were no known " + algorithmName + " algorithms in algorithm list \"" + ByteUtils.join(preferredAlgorithms, ",") + "\". " + "Please use one of the following algorithms: \"" + ByteUtils.join(availableAlgorithms, ",") + "\".";
			throw new CryptoException(1005, msg);
		} else {
			return (String[]) algorithms.toArray(new String[0]);
		}
	}

	/**
	 * Values from 1024 to 8192 inclusive come back unchanged even if they are not in dhKeySizes
	 * (2000 stays 2000); anything outside, such as 512 or 9000, becomes 1024 rather than the
	 * nearer bound.
	 */
	public static int clampDhKeySize(int dhKeyBitSize) {
		if (dhKeyBitSize < 1024 || dhKeyBitSize > 8192) {
			dhKeyBitSize = 1024;
		}
		return dhKeyBitSize;
	}
}
