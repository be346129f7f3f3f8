/*
 * Loads certificates from a PKCS #7 blob, given as raw bytes, as Base64 text between BEGIN and END
 * PKCS7 marker lines, or read from a file path, and appends each one as a StoredCertificate to the
 * inherited certificates list. After loading, findCertificate picks one entry by alias or by exact
 * encoded bytes, fills a CertificateInfo and records the choice in the inherited selectedSubject
 * and info fields. findRootCertificateBytes walks the same list to find the top of the chain. The
 * static createEmptyPkcs7 and addCertificate build a new signed-data structure and append encoded
 * certificates to it, separate from the instance's list.
 */
package DordeVik;

import java.io.File;
import java.io.FileInputStream;

public class CertificateStore extends CertificateStoreBase implements BlobLoader {
	protected CertificateStore() {
	}

	@Override
	public void loadCertificates(int type, byte[] data, String password) {
		// When type is 11, data holds an encoded file path instead of the blob, and the whole file
		// content replaces data before the marker check below. A missing file raises code 303 and
		// any read failure raises code 305; each message names only the file, not its path.
		if (type == 11) {
			File file = new File(TextCodec.decodeText(data));
			if (!file.exists())
				throw new CipherException(303, new StringBuilder().append("Could not open file (")
						.append(file.getName()).append(").").toString());
			ByteStream buffer = new ByteStream();
			// Reads in 64 KiB chunks until read returns -1 at end of file, and ByteStream joins
			// the chunks so a file of any size ends up in one array.
			byte[] chunk = new byte[65536];
			int bytesRead = 0;
			try {
				FileInputStream input = new FileInputStream(file);
				int count;
				while ((count = input.read(chunk)) > 0) {
					buffer.write(chunk, 0, count);
				}
				input.close();
			} catch (Exception e) {
				throw new CipherException(305,
						new StringBuilder().append("Could not read file (").append(file.getName()).append(").")
								.toString());
			}
			data = buffer.toByteArray();
		}
		byte[] beginMarker = TextCodec.encodeText("-----BEGIN PKCS7-----");
		byte[] endMarker = TextCodec.encodeText("-----END PKCS7-----");
		// Markers are recognized only when the begin marker sits at byte 0. Example: for
		// '-----BEGIN PKCS7-----\r\nAAAA\r\n-----END PKCS7-----' the 21-byte marker and CR LF are
		// skipped so start is 23, the end marker is found at 29, stepping back over LF and CR
		// leaves endIndex at 26, and the 4 bytes 23..26 are Base64-decoded.
		if (ByteStream.regionMatches(beginMarker, 0, data, 0, beginMarker.length)) {
			int start;
			// Only carriage-return and line-feed bytes (13 and 10) are skipped; spaces or tabs
			// after the marker stay in the Base64 text.
			for (start = beginMarker.length; (start < data.length)
					&& ((data[start] == 13) || (data[start] == 10)); start++)
				;
			int endIndex = ByteStream.indexOf(data, endMarker);
			if (endIndex < 0) {
				throw new CipherException(0, "Cannot find '-----END PKCS7-----' in the P7B file.");
			}
			// Starts one byte before the end marker and drops trailing CR and LF bytes, so the
			// inclusive slice ends on the last Base64 character.
			endIndex--;
			for (; (endIndex >= 0) && ((data[endIndex] == 13) || (data[endIndex] == 10)); endIndex--) {
				;
			}
			data = TextCodec.decodeBase64(TextCodec.slice(data, start, endIndex - start + 1));
		}
		// Input without the begin marker reaches the parser unchanged.
		parseCertificates(data);
	}

	/**
	 * Content other than SignedData is rejected with code 271. Each certificate is stored with its
	 * subject and appended; this method does not clear the list, so a second load keeps the
	 * earlier entries too.
	 */
	private void parseCertificates(byte[] data) {
		Pkcs7ContentParser parser = new Pkcs7ContentParser();
		parser.parse(data);
		if (!(parser.contentParser.content instanceof SignedData)) {
			throw new CipherException(271, "Blob is not a correct PKCS7 structure.");
		}
		SignedData signedData = (SignedData) parser.contentParser.content;
		for (int i = 0; i < signedData.certificates.size(); i++) {
			StoredCertificate match = new StoredCertificate();
			match.entry = (CertificateEntry) signedData.certificates.get(i);
			match.subject = subjectOf(match.entry);
			certificates.add(match);
		}
	}

	/**
	 * Scans every entry, and later hits overwrite earlier ones: alias '*' ends on the last entry,
	 * an entry passing TextCodec.matches on the raw or normalized subject replaces any previous
	 * pick, a case-insensitive substring hit counts only while nothing is picked yet, and an entry
	 * whose encoding equals data replaces whatever was picked before it. For example, alias 'web'
	 * over 'web01' then 'web' first takes 'web01' by substring, then 'web' if matches accepts it.
	 * alias must not be null.
	 */
	@Override
	public CertificateInfo findCertificate(String alias, byte[] data) {
		StoredCertificate match = null;
		for (int i = 0; i < certificates.size(); i++) {
			StoredCertificate candidate = (StoredCertificate) certificates.get(i);
			String subject = subjectOf(candidate.entry);
			if (alias.equals("*"))
				match = candidate;
			else if ((TextCodec.matches(subject, alias)) || (TextCodec.matches(
					DigestUtils.normalize(subject), DigestUtils.normalize(alias)))) {
				match = candidate;
			} else if ((match == null) && ((subject.toLowerCase().indexOf(alias.toLowerCase()) > -1)
					|| (DigestUtils.normalize(subject).toLowerCase().indexOf(DigestUtils
							.normalize(alias.toLowerCase())) > -1))) {
				match = candidate;
			}
			if (TextCodec.equalsBytes(data, encodedOf(candidate.entry))) {
				match = candidate;
			}
		}
		// On a hit the chosen entry is copied into a new CertificateInfo, with MD5, SHA1 and
		// SHA256 digests taken over its encoded bytes, and the built form is kept in info. With no
		// hit, code 272 is thrown and the earlier selectedSubject stays as it was.
		CertificateInfo certInfo = new CertificateInfo();
		if (match != null) {
			selectedSubject = subjectOf(match.entry);
			byte[] encoded = encodedOf(match.entry);
			certInfo.setEncoded(encoded);
			certInfo.setSerial(serialOf(match.entry));
			certInfo.setPublicKey(publicKeyOf(match.entry));
			certInfo.setIssuer(issuerOf(match.entry));
			certInfo.setSubject(subjectDnOf(match.entry));
			certInfo.setCommonName(match.subject);
			certInfo.setNotBefore(notBeforeOf(match.entry));
			certInfo.setVersion(versionOf(match.entry));
			certInfo.setNotAfter(notAfterOf(match.entry));
			certInfo.setSignatureAlgorithm(signatureAlgorithmOf(match.entry));
			certInfo.setSelectedSubject(selectedSubject);
			certInfo.setMd5(DigestUtils.digest("MD5", encoded));
			certInfo.setSha1(DigestUtils.digest("SHA1", encoded));
			certInfo.setSha256(DigestUtils.digest("SHA256", encoded));
			certInfo.setKeyUsage(keyUsageOf(match.entry));
			certInfo.setAlias(match.alias);
			info = certInfo.build();
			return certInfo;
		}
		throw new CipherException(272, "Cannot find specified certificate.");
	}

	/**
	 * Builds an empty signed-data container whose inner content type and outer algorithm
	 * identifier are fixed object identifiers, with the inner type and body marked non-explicit.
	 */
	public static Pkcs7ContentParser createEmptyPkcs7() {
		Pkcs7ContentParser parser = new Pkcs7ContentParser();
		parser.contentParser = new ExplicitContent();
		SignedData signedData = new SignedData();
		parser.contentParser.content = signedData;
		signedData.contentInfo.contentType.value = "1.2.840.113549.1.7.1";
		signedData.contentInfo.contentType.setExplicit(false);
		signedData.contentInfo.contentBody.setExplicit(false);
		parser.algorithmId.value = "1.2.840.113549.1.7.2";
		return parser;
	}

	/**
	 * Creates the content wrapper and a SignedData set up as in createEmptyPkcs7 when either is
	 * missing. Content that is present but not SignedData makes the cast throw ClassCastException.
	 */
	public static void addCertificate(Pkcs7ContentParser parser, byte[] data) {
		if (parser.contentParser == null) {
			parser.contentParser = new ExplicitContent();
		}
		SignedData signedData = (SignedData) parser.contentParser.content;
		if (signedData == null) {
			signedData = new SignedData();
			parser.contentParser.content = signedData;
			signedData.contentInfo.contentType.value = "1.2.840.113549.1.7.1";
			signedData.contentInfo.contentType.setExplicit(false);
			signedData.contentInfo.contentBody.setExplicit(false);
		}
		CertificateEntry entry = new CertificateEntry();
		EncodedValue encoded = new EncodedValue();
		encoded.load(data);
		entry.data = encoded;
		signedData.certificates.add(entry);
	}

	public byte[] findRootCertificateBytes() {
		if (certificates.size() == 0) {
			return null;
		}
		try {
			// These arrays are index-aligned with the list: subjects holds each entry's issuer and
			// subjectDns its subject, read once before the pairwise loop.
			String[] subjects = new String[certificates.size()];
			String[] subjectDns = new String[certificates.size()];
			for (int i = 0; i < certificates.size(); i++) {
				subjects[i] = issuerOf(((StoredCertificate) certificates.get(i)).entry);
				subjectDns[i] = subjectOf(((StoredCertificate) certificates.get(i)).entry);
			}
			// The root is chosen as the first certificate whose issuer matches no other
			// certificate's subject while another certificate names it as issuer. It returns null
			// when no certificate fits or an error occurs.
			for (int i = 0; i < certificates.size(); i++) {
				int issuerFound = 0;
				int subjectFound = 0;
				for (int j = 0; j < certificates.size(); j++) {
					if (j != i) {
						if ((issuerFound == 0) && (subjects[i].equals(subjectDns[j]))) {
							issuerFound = 1;
						}
						if ((subjectFound == 0) && (subjectDns[i].equals(subjects[j]))) {
							subjectFound = 1;
						}
					}
				}
				if ((issuerFound == 0) && (subjectFound != 0)) {
					return encodedOf(((StoredCertificate) certificates.get(i)).entry);
				}
			}
			return null;
		} catch (Exception e) {
		}
		return null;
	}
}
