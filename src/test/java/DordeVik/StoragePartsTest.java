package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The option builder, the entry filter and the file-share operations (against the in-memory
 * FileShareService).
 */
class StoragePartsTest {

  @Test
  void optionBuilderBuildsTheOptionsItsCallsSet() throws Exception {
    OptionBuilder builder = new OptionBuilder();
    Option file = builder.longOpt("file").hasArg().description("The input file.").required().build("f");
    assertEquals("f", file.getOpt());
    assertEquals("file", file.getLongOpt());
    assertEquals("The input file.", file.getDescription());
    assertTrue(file.isRequired());
    assertEquals(1, file.getArgs());
    assertEquals("arg", file.getArgName());

    // Each build starts again from the defaults.
    Option verbose = builder.build("v");
    assertEquals(-1, verbose.getArgs());
    assertFalse(verbose.isRequired());
    assertNull(verbose.getLongOpt());
    Option level = builder.longOpt("level").hasOptionalArg().argName("n").hasArg(false).build();
    assertNull(level.getOpt());
    assertTrue(level.hasOptionalArg());
    assertEquals(-1, level.getArgs());
    assertEquals("n", level.getArgName());

    assertEquals(OptionErrorMessages.NO_LONG_OPTION, assertThrows(CacheException.class, () -> builder.build()).getMessage());
    assertEquals(OptionErrorMessages.NO_OPTION_NAME, assertThrows(CacheException.class, () -> builder.build(" ")).getMessage());
  }

  @Test
  void resultFilterStopsAtTheEntryThatMatchesEveryCriterion() throws Exception {
    ResultFilter filter = new ResultFilter();
    boolean[] stop = { false };
    filter.matches(new byte[0], "a.xml", "Signature", "urn:x", stop);
    assertFalse(stop[0]);
    filter.setEntryName("b.xml");
    filter.setElementName("Signature");
    filter.setNamespaceUri("urn:x");
    filter.setContentDigest("abc");
    filter.matches("<d>abc</d>".getBytes(StandardCharsets.UTF_8), "a.xml", "Signature", "urn:x", stop);
    filter.matches("<d>abc</d>".getBytes(StandardCharsets.UTF_8), "b.xml", "Other", "urn:x", stop);
    filter.matches("<d>abc</d>".getBytes(StandardCharsets.UTF_8), "b.xml", "Signature", "urn:y", stop);
    filter.matches("<d>xyz</d>".getBytes(StandardCharsets.UTF_8), "b.xml", "Signature", "urn:x", stop);
    assertFalse(stop[0]);
    filter.matches("<d> abc </d>".getBytes(StandardCharsets.UTF_8), "b.xml", "Signature", "urn:x", stop);
    assertTrue(stop[0]);
    // Once stopped, later entries are recorded but not matched.
    filter.matches(null, "c.xml", "E", "urn:z", stop);
    assertEquals("c.xml", filter.getEntityName());
    filter.writeLine("one");
    filter.writeLine("two");
    assertEquals("one\r\ntwo\r\n", filter.getText());
  }

  @Test
  void fileShareOperationsCreateListAndDelete(@TempDir Path dir) throws Exception {
    FileShareService service = new FileShareService(2);
    ListingCaller caller = new ListingCaller();
    FileListingListener listener = new FileListingListener(caller);
    FileOperations files = new FileOperations(service, listener);
    listener.setSource(files);

    files.createDirectory("share");
    files.createDirectory("share/docs");
    files.createFile("share/docs/a.txt");
    files.createDirectory("share/docs/sub");
    files.localFile = Files.write(dir.resolve("b.txt"), "hello".getBytes(StandardCharsets.UTF_8)).toString();
    files.uploadFile("share/docs/b.txt");
    files.createFile("share/docs/c.txt");

    // Three pages of two entries; the paths are relative to the folder of the listing.
    files.clearDirectory("share/docs");
    List<String> listed = new ArrayList<String>();
    for (Row entry : caller.getEntries())
      listed.add(entry.get("path") + " " + entry.get("folder") + " " + entry.get("size"));
    assertEquals(List.of("docs/a.txt false 0", "docs/b.txt false 5", "docs/c.txt false 0", "docs/sub true 0"), listed);

    assertEquals("Item with the same name already exists.", assertThrows(FileException.class, () -> files.uploadFile("share/docs/b.txt")).getMessage());
    files.overwrite = true;
    files.uploadFile("share/docs/b.txt");
    files.deleteFile("share/docs/a.txt");
    assertEquals(404, assertThrows(FileException.class, () -> files.deleteFile("share/docs/a.txt")).getCode());
    assertEquals(409, assertThrows(FileException.class, () -> files.deleteDirectory("share/docs")).getCode());
    // One page of share/docs, then a listing of share from its own beginning.
    files.listDirectory("docs");
    caller.getEntries().clear();
    files.clearDirectory("share");
    assertEquals(List.of("docs"), caller.getEntries().stream().map(entry -> entry.get("path")).toList());
    files.deleteDirectory("share/docs/sub");
    assertEquals("Invalid file name.", assertThrows(FileException.class, () -> files.deleteFile("share")).getMessage());
    assertEquals("RemotePath must be specified.", assertThrows(FileException.class, () -> files.createDirectory("")).getMessage());
    assertEquals(604, assertThrows(FileException.class, () -> files.uploadFile("share")).getCode());

    caller.getEntries().clear();
    files.createDirectory("other");
    files.clearDirectory("");
    assertEquals("other share", caller.getEntries().get(0).get("path") + " " + caller.getEntries().get(1).get("path"));
  }

  @Test
  void storageFragmentsKeepItemsValuesAndProperties() {
    ItemStateManager items = new ItemStateManager(null, null, null);
    assertFalse(items.isValidItem("a"));
    items.setValue("a", "one");
    items.replaceValue("a", "two");
    assertTrue(items.isValidItem("a"));
    ItemRecord a = new ItemRecord();
    items.lookupItem("", "a", "2", a);
    assertEquals("two", a.getContents());
    assertEquals(404, assertThrows(FileException.class, () -> items.replaceItem("b")).getCode());

    DateTimeValueSetter values = new DateTimeValueSetter(null, null, null);
    assertEquals("2024-01-02T03:04:05.006Z", values.formatTimestamp(1704164645006L));
    values.setDefault("none");
    values.setValue("dir/a=");
    values.setParentPath("dir/a", "b");
    assertEquals("none", values.values.get("dir/b"));
    assertFalse(values.isParseable("no value"));

    final List<String> events = new ArrayList<String>();
    StatusListener listener = new StatusListener() {
        public void notifyStatus(int severity, String message) {
        }

        public void notifyProgress(long current, int total) {
        }

        public void notifyStatus(int count, int code, boolean[] probing) {
          events.add(count + ":" + code);
        }

        public void notifyError(int code, String info, String detail, long mask, String key, String id, String text) {
          events.add(code + " " + info);
        }
      };
    CallbackBridge bridge = new CallbackBridge(listener, null);
    bridge.notifyStatus(3, 1, new boolean[1]);
    bridge.notifyError(7, "lost", "", 0, "", "", "");
    assertEquals(List.of("3:1", "7 lost"), events);
    assertEquals("us-east-1", bridge.getProperty(new PropertyReader("Region = us-east-1")));
    assertEquals("us-east-1", bridge.getProperty(new PropertyReader("region")));
    assertEquals(202, assertThrows(FileException.class, () -> bridge.getProperty(new PropertyReader("UseServerSideEncryption=true"))).getCode());
  }
}
