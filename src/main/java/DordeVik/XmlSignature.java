/*
 * Holds the parts of an XML digital signature in text buffers and converts between those buffers
 * and signature XML. verify parses the XML held in signedInfo, fills the id, method, value and
 * reference fields, normalizes the method names, logs them and passes the XML to the verifier.
 * toXml works the other way: it resolves the stored names into algorithm URIs and writes a
 * complete ds:Signature element back into signedInfo. reset restores the defaults and empties the
 * references, while localName and indexedPath share one scratch buffer.
 */
package DordeVik;

import java.util.Vector;

class XmlSignature extends SignatureBase {

    /**
     * Scratch buffer reused by localName and indexedPath; each call overwrites it, so callers copy
     * the returned string before the next call, as parseReferences does with path.set.
     */
    private LineBuffer buffer = new LineBuffer();

    public LineBuffer signatureId = new LineBuffer();
    public LineBuffer canonicalizationMethod = new LineBuffer();
    public LineBuffer signatureMethod = new LineBuffer();
    public LineBuffer signatureValue = new LineBuffer();
    public LineBuffer signedInfo = new LineBuffer();
    public LineBuffer inclusiveNamespaces = new LineBuffer();
    /**
     * Raw Vector of SignedReference entries, filled by parseReferences and read by toXml and
     * logReferences.
     */
    public Vector references = new Vector();
    public Verifier verifier = new Verifier();

    public XmlSignature() {
        this.reset();
    }

    @Override
    public void reset() {
        this.clearState(false);
    }

    /**
     * The canonicalization and signature method defaults are short names that toXml later passes
     * through resolveCanonicalization and resolveSignatureMethod. Passing true keeps the
     * verifier's state while every other field is cleared.
     */
    public void clearState(boolean keepVerifier) {

        this.signatureId.clear();
        this.canonicalizationMethod.set("C14N");
        this.signatureMethod.set("RSA-SHA1");
        this.signatureValue.clear();
        this.signedInfo.clear();
        this.references.clear();
        this.inclusiveNamespaces.clear();

        if (!keepVerifier) {
            this.verifier.reset();
        }
    }

    /**
     * The XML is taken from signedInfo, which must already hold the whole Signature element text,
     * as toXml leaves it; the signature argument goes only to the verifier. references is not
     * cleared here, so call reset before verifying again, or the newly parsed references are
     * appended to the old ones.
     */
    public void verify(XmlElement signature, Context context) {
        XPathContext xpath = new XPathContext(null, new Object());
        this.logLine("Parsing signature element:");
        this.logLine(this.signedInfo.toString());
        xpath.setNamespaceAware(true);
        xpath.parse(this.signedInfo.toString());


        this.readAttribute(xpath, "/Signature", "id", this.signatureId);
        this.readAttribute(xpath, "/Signature/SignedInfo/CanonicalizationMethod", "Algorithm", this.canonicalizationMethod);
        this.readAttribute(xpath, "/Signature/SignedInfo/CanonicalizationMethod/InclusiveNamespaces", "PrefixList", this.inclusiveNamespaces);
        this.readAttribute(xpath, "/Signature/SignedInfo/SignatureMethod", "Algorithm", this.signatureMethod);
        this.readText(xpath, "/Signature/SignatureValue", this.signatureValue);
        this.parseReferences(xpath);

        // Each normalize call is given the parsed text and the same buffer as its target, so the
        // log lines below and the verifier see the normalized names.
        this.normalizeCanonicalization(this.canonicalizationMethod.toString(), this.canonicalizationMethod);
        this.normalizeSignatureMethod(this.signatureMethod.toString(), this.signatureMethod);

        this.logLine("Finished parsing signature element:");
        this.logLine(this.concat("SignatureId            =", this.signatureId.toString()));
        this.logLine(this.concat("CanonicalizationMethod =", this.canonicalizationMethod.toString()));
        this.logLine(this.concat("SignatureMethod        =", this.signatureMethod.toString()));
        this.logLine(this.concat("SignatureValue         =", this.signatureValue.toString()));
        this.logReferences();

        // The final argument is false only when the signature method matches HMAC-SHA1, and true
        // for every other method, including the RSA-SHA1 default.
        this.verifier.checkSignature(signature, xpath, this.signedInfo.toString(), "/Signature", context, !this.matches(this.signatureMethod.toString(), "HMAC-SHA1"));
    }

    public void toXml() {

        LineBuffer xml = new LineBuffer();
        LineBuffer idAttribute = new LineBuffer();
        LineBuffer canonicalMethod = new LineBuffer();
        LineBuffer signatureMethodUri = new LineBuffer();
        LineBuffer keyInfo = new LineBuffer();


        // The Id attribute, with its trailing space, is built only for a nonempty signatureId; for
        // example, "sig1" gives Id="sig1" followed by a space.
        if (this.signatureId.length() > 0) {
            idAttribute.set(this.formatXml("Id=\"{0}\"", this.signatureId.toString()));
            idAttribute.append(" ");
        }

        // Short names such as the C14N and RSA-SHA1 defaults are turned into the URIs written into
        // the Algorithm attributes below.
        this.resolveCanonicalization(this.canonicalizationMethod.toString(), canonicalMethod);
        this.resolveSignatureMethod(this.signatureMethod.toString(), signatureMethodUri);

        // The flag tells the verifier whether a signature value is present; the KeyInfo markup it
        // produces is appended after SignatureValue.
        this.verifier.appendKeyInfo(keyInfo, this.signatureValue.length() > 0);

        // When idAttribute is empty the element becomes "<ds:Signature xmlns:ds=...>". Otherwise
        // the Id text, which ends in a space, sits right before xmlns.
        xml.append(this.formatWithArgs("<ds:Signature {0}xmlns:ds=\"{1}\">", idAttribute.toString(), "http://www.w3.org/2000/09/xmldsig#"));
        xml.append("<ds:SignedInfo>");

        xml.append(this.formatXml("<ds:CanonicalizationMethod Algorithm=\"{0}\"></ds:CanonicalizationMethod>", canonicalMethod.toString()));
        xml.append(this.formatXml("<ds:SignatureMethod Algorithm=\"{0}\"></ds:SignatureMethod>", signatureMethodUri.toString()));


        for (int i = 0; i < this.references.size(); i++) {

            SignedReference reference = (SignedReference) this.references.get(i);
            StringList transforms = new StringList();
            StringList prefixes = new StringList();
            LineBuffer digestMethod = new LineBuffer();

            // Both lists are split from comma-separated strings in the form parseReferences
            // builds, so entry j of prefixes belongs to transform j.
            this.splitTransforms(reference.getTransforms(), ",", transforms);
            this.splitPrefixes(reference.getInclusivePrefixes(), ",", prefixes);

            // Each transform is replaced in place by its resolved URI, so the enveloped-signature
            // comparison below compares URIs.
            for (int j = 0; j < transforms.size(); j++) {

                LineBuffer resolved = new LineBuffer();
                this.resolveTransform(transforms.get(j), resolved);

                transforms.set(j, resolved.toString());
            }

            this.resolveDigest(reference.getDigestAlgorithm(), digestMethod);

            // An empty URI writes URI="", an id reference writes the URI unchanged, and any other
            // URI gets a leading '#', so "body" becomes "#body".
            if (lengthOf(reference.getUri()) > 0) {

                if (reference.isIdReference()) {
                    xml.append(this.formatXml("<ds:Reference URI=\"{0}\">", reference.getUri()));
                } else {
                    xml.append(this.formatXml("<ds:Reference URI=\"#{0}\">", reference.getUri()));
                }
            } else {
                xml.append("<ds:Reference URI=\"\">");
            }

            xml.append("<ds:Transforms>");
            // The enveloped-signature transform is always written first, and the loop below skips
            // any listed copy of it, so it appears only once.
            xml.append(this.formatXml("<ds:Transform Algorithm=\"{0}\"></ds:Transform>", "http://www.w3.org/2000/09/xmldsig#enveloped-signature"));

            for (int j = 0; j < transforms.size(); j++) {

                if (!this.matches(transforms.get(j), "http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {

                    xml.append(this.formatXml("<ds:Transform Algorithm=\"{0}\">", transforms.get(j)));

                    // Prefix lists are written only when both lists have the same length, pairing
                    // entries by position; the emptiness check uses a trimmed copy, but the
                    // untrimmed entry is what gets written.
                    if (transforms.size() == prefixes.size()) {

                        LineBuffer prefixBuffer = new LineBuffer();
                        prefixBuffer.set(prefixes.get(j));
                        prefixBuffer.trim();

                        if (prefixBuffer.length() > 0) {
                            xml.append(this.formatXml("<ec:InclusiveNamespaces xmlns:ec=\"http://www.w3.org/2001/10/xml-exc-c14n#\" PrefixList=\"{0}\"/>", prefixes.get(j)));
                        }
                    }

                    xml.append("</ds:Transform>");
                }
            }

            xml.append("</ds:Transforms>");

            xml.append(this.formatXml("<ds:DigestMethod Algorithm=\"{0}\"></ds:DigestMethod>", digestMethod.toString()));
            xml.append(this.formatXml("<ds:DigestValue>{0}</ds:DigestValue>", reference.getDigestValue()));
            xml.append("</ds:Reference>");
        }

        xml.append("</ds:SignedInfo>");

        xml.append(this.formatXml("<ds:SignatureValue>{0}</ds:SignatureValue>", this.signatureValue.toString()));

        xml.append(keyInfo.toString());

        xml.append("</ds:Signature>");

        // The finished element replaces signedInfo, so a later verify parses this generated XML.
        this.signedInfo.set(xml.toString());
    }

    public void logReferences() {

        // Logs the reference count and then a block per reference with its element, URI, digest
        // and transforms; inclusive prefixes are not logged.
        this.logLine(this.formatMessage("{0} references in the signature:", this.references.size()));

        for (int i = 0; i < this.references.size(); i++) {

            SignedReference reference = (SignedReference) this.references.get(i);

            this.logLine(this.formatMessage("Reference {0}:", i));
            this.logLine(this.concat("XMLElement      =", reference.getElement()));
            this.logLine(this.concat("URI             =", reference.getUri()));
            this.logLine(this.concat("DigestAlgorithm =", reference.getDigestAlgorithm()));
            this.logLine(this.concat("DigestValue     =", reference.getDigestValue()));
            this.logLine(this.concat("Transforms      =", reference.getTransforms()));
        }
    }


    private void parseReferences(XPathContext xpath) {

        String signedInfoPath = "/Signature/SignedInfo";

        // Without a SignedInfo element nothing is parsed, and references keeps whatever it already
        // held.
        if (!xpath.hasPath(signedInfoPath)) {
            return;
        }

        xpath.select(signedInfoPath);
        // The child count is taken once, and i walks over every child, not only Reference
        // elements, so each index matches the child's position in SignedInfo.
        int elementCount = xpath.getChildCount();

        for (int i = 0; i < elementCount; i++) {

            // SignedInfo is reselected on each pass because the transform loop below selects other
            // nodes.
            xpath.select(signedInfoPath);

            if (!this.matches(this.localName(xpath, i), "Reference")) {
                continue;
            }

            SignedReference reference = new SignedReference();
            LineBuffer path = new LineBuffer();
            LineBuffer uri = new LineBuffer();
            LineBuffer digestMethod = new LineBuffer();
            LineBuffer digestValue = new LineBuffer();
            LineBuffer transforms = new LineBuffer();
            LineBuffer prefixes = new LineBuffer();
            LineBuffer transformAlgorithm = new LineBuffer();
            LineBuffer prefixList = new LineBuffer();

            // Paths use 1-based positions: i = 0 gives "/Signature/SignedInfo/[1]" and i = 2 gives
            // "/Signature/SignedInfo/[3]".
            path.set(this.indexedPath(signedInfoPath, "/", i));

            this.readAttribute(xpath, path.toString(), "URI", uri);
            this.readAttribute(xpath, concat(path.toString(), "/DigestMethod"), "Algorithm", digestMethod);
            this.readText(xpath, concat(path.toString(), "/DigestValue"), digestValue);
            this.normalizeDigestMethod(digestMethod.toString(), digestMethod);

            String transformsPath = concat(path.toString(), "/Transforms");

            if (xpath.hasPath(transformsPath)) {
                xpath.select(transformsPath);
                int transformCount = xpath.getChildCount();

                for (int j = 0; j < transformCount; j++) {

                    // Reselected for the same reason as SignedInfo above, since the select of
                    // transformPath moves the selection.
                    xpath.select(concat(path.toString(), "/Transforms"));

                    if (!matches(this.localName(xpath, j), "Transform")) {
                        continue;
                    }

                    LineBuffer transformPath = new LineBuffer();

                    transformPath.set(indexedPath(path.toString(), "/Transforms/", j));
                    xpath.select(transformPath.toString());

                    this.readAttribute(xpath, transformPath.toString(), "Algorithm", transformAlgorithm);
                    this.normalizeTransform(transformAlgorithm.toString(), transformAlgorithm);

                    // Commas are added to both strings together, which keeps transform and prefix
                    // entries at matching positions for toXml.
                    if (j > 0) {
                        transforms.append(",");
                        prefixes.append(",");
                    }

                    transforms.append(transformAlgorithm.toString());
                    transformPath.append("/InclusiveNamespaces");
                    // Cleared before each read so this transform's prefix entry starts out empty.
                    prefixList.clear();

                    this.readAttribute(xpath, transformPath.toString(), "PrefixList", prefixList);
                    prefixes.append(prefixList.toString());
                }
            }

            reference.setUri(uri.toString());
            reference.setDigestAlgorithm(digestMethod.toString());
            reference.setDigestValue(digestValue.toString());
            reference.setTransforms(transforms.toString());
            reference.setInclusivePrefixes(prefixes.toString());

            this.references.add(reference);
        }
    }

    // Name of the child element at the given index, without its namespace prefix.
    private String localName(XPathContext xpath, int index) {

        // The index counts children of the current selection, so callers must select the parent
        // element first.
        XmlNode node = (XmlNode) xpath.getChildren().get(index);

        this.buffer.set(node.getName());

        int separator = this.buffer.indexOf(":");

        if (separator >= 0) {
            this.buffer.deleteBefore(separator + 1);
        }

        return this.buffer.toString();
    }

    private String indexedPath(String base, String separator, int index) {

        // For example, a reference path with "/Transforms/" and index 0 gives the path followed by
        // "/Transforms/[1]"; the result stays in the shared buffer only until the next call.
        this.buffer.set(base);
        this.buffer.append(separator);
        this.buffer.append("[");
        this.buffer.append((index + 1));
        this.buffer.append("]");

        return this.buffer.toString();
    }
}
