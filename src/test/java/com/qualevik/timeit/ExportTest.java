/*
 * Runs the export and import path under Robolectric. Tasks stored through TestSupport are written
 * by SaveService to a CSV in the TimeIt folder of external storage. They are then read back by
 * Import and reinserted through TaskRepository, and the Export class is also driven directly. The
 * tests poll the folders with sleeps rather than expect the file as soon as startCommand returns.
 */
package com.qualevik.timeit;

import static com.qualevik.timeit.TestSupport.context;
import static com.qualevik.timeit.TestSupport.prefs;
import static com.qualevik.timeit.TestSupport.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.qualevik.timeit.io.Export;
import com.qualevik.timeit.io.Import;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/**
	 * Lasts 1700005380 - 1699999980 = 5400 seconds, the duration asserted in the exported row. The
	 * newline in its comment must not split the CSV row.
	 */
	private static final Task WRITE = new Task(1, "Write", 1699999980, 1700005380, 1, "draft\nnotes", "work");
	/** Running since today's midnight, so that reading it splits nothing. */
	private static final Task RUN = new Task(2, "Run", TestSupport.todayAt(0, 0), 0, 1, "", "");
	/**
	 * Its name holds the "," delimiter, which read() later returns wrapped in quotes although
	 * quoting is off.
	 */
	private static final Task PLAN = new Task(3, "Plan, review", 1699999980, 1700005380, 1, "say \"hi\"", "");

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "TimeIt");
	}

	/** Starts SaveService as the app does, with the export time moved to one already past. */
	private static File export(File standIn) throws Exception {
		// The uploaded copy is looked for in this temporary folder, named through this system
		// property.
		System.setProperty("dropbox.standin.dir", standIn.getPath());
		store(WRITE, RUN);
		ServiceController<SaveService> service = Robolectric.buildService(SaveService.class).create();
		// Set after create and before startCommand. "00:00" is never later than the current time
		// of day, so the export falls due at once.
		prefs("timeExport", "00:00");
		service.startCommand(0, 1);
		File[] files = null;
		// Polls every 100 ms, for up to 10 s, until one file exists and holds at least 200 bytes.
		// The header alone is 88 characters unquoted and 112 quoted, so the wait lasts until task
		// rows are in.
		for (int wait = 0; wait < 100 && (files == null || files.length == 0 || files[0].length() < 200); wait++) {
			Thread.sleep(100);
			files = folder().listFiles();
		}
		Thread.sleep(300);
		service.destroy();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("export_\\d{4}-\\d\\d-\\d\\d_\\d{4}\\.csv"));
		return files[0];
	}

	@Test
	public void serviceExportsEveryTaskAndUploadsTheFile() throws Exception {
		prefs("quote", true);
		prefs("delimiter", ";");
		context().getSharedPreferences("prefs", 0).edit().putBoolean("DROPBOX_AUTO", true).putString("ACCESS_KEY", "key")
				.putString("ACCESS_SECRET", "secret").commit();
		File standIn = Files.createTempDirectory("standin").toFile();
		File file = export(standIn);

		List<String> lines = Files.readAllLines(file.toPath());
		// Header plus the two stored tasks. The flattened comment keeps WRITE on one line, and
		// RUN, started later, comes before it.
		assertEquals(3, lines.size());
		assertEquals("\"id\";\"name\";\"start_day\";\"end_day\";\"start_time\";\"end_time\";\"start\";\"end\";\"duration\";\"status\";\"comment\";\"category\"",
				lines.get(0));
		assertTrue(lines.get(1).startsWith("\"2\";\"Run\";"));
		assertTrue(lines.get(2).startsWith("\"1\";\"Write\";"));
		assertTrue(lines.get(2).endsWith(";\"1699999980\";\"1700005380\";\"5400\";\"1\";\"draft notes\";\"work\""));
		// The copy may land after the export, so this waits up to 5 s for identical bytes;
		// uploaded gives an empty array while no copy exists.
		for (int wait = 0; wait < 50 && !Arrays.equals(Files.readAllBytes(file.toPath()), uploaded(standIn, file)); wait++) {
			Thread.sleep(100);
		}
		assertArrayEquals(Files.readAllBytes(file.toPath()), uploaded(standIn, file));

		List<Task> tasks = new Import(file.getPath(), context(), ";", true).getListTask();
		assertEquals(2, tasks.size());
		assertTask(RUN, tasks.get(0));
		assertTask(new Task(1, "Write", 1699999980, 1700005380, 1, "draft notes", ""), tasks.get(1));

		TaskRepository repository = new TaskRepository(context());
		repository.Open();
		repository.deleteAll();
		// The rows keep their exported ids, so GetById(2) finds RUN again after deleteAll.
		repository.insertListTask(tasks);
		assertTask(RUN, repository.GetById(2));
		assertEquals("draft notes", repository.GetById(1).getComment());
		repository.Close();
	}

	private static byte[] uploaded(File standIn, File file) throws Exception {
		File copy = new File(standIn, file.getName());
		return copy.exists() ? Files.readAllBytes(copy.toPath()) : new byte[0];
	}

	/**
	 * Compares id, name, start, end, status and comment; category is left out.
	 */
	private static void assertTask(Task expected, Task actual) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getStartDate(), actual.getStartDate());
		assertEquals(expected.getEndDate(), actual.getEndDate());
		assertEquals(expected.getStatut(), actual.getStatut());
		assertEquals(expected.getComment(), actual.getComment());
	}

	@Test
	public void withoutStoredKeysTheExportIsWrittenAndNothingUploaded() throws Exception {
		context().getSharedPreferences("prefs", 0).edit().putBoolean("DROPBOX_AUTO", true).commit();
		File standIn = Files.createTempDirectory("standin").toFile();
		File file = export(standIn);

		// Quote and delimiter are at their defaults, false and ",", so row 2 is WRITE without
		// quotes.
		assertTrue(Files.readAllLines(file.toPath()).get(2).startsWith("1,Write,"));
		// The keys are missing from "prefs", so no copy appears in the temporary folder.
		assertEquals(0, standIn.list().length);
	}

	@Test
	public void importReadsAnUnquotedExportAndAMissingFileGivesNoTask() {
		Export export = new Export(Consts.HEADER_CSV, "TimeIt", "plain", Export.TYPE_CSV, ",", false);
		export.addLineToFile(WRITE.toStringTab(), true);
		// A two-field row: read() returns it, but getListTask skips it, so four data rows give
		// three tasks.
		export.addLineToFile(new String[] { "4", "Short" }, true);
		export.addLineToFile(RUN.toStringTab(), true);
		export.addLineToFile(PLAN.toStringTab(), true);
		String path = export.getFile().getPath();

		List<Task> tasks = new Import(path, context(), ",", false).getListTask();
		assertEquals(3, tasks.size());
		assertTask(new Task(1, "Write", 1699999980, 1700005380, 1, "draft notes", ""), tasks.get(0));
		assertTask(RUN, tasks.get(1));
		assertTask(PLAN, tasks.get(2));
		assertEquals(5, new Import(path, context(), ",", false).read().size());
		// read() keeps fields raw. Index 0 is the header, 1 is WRITE, 2 is the short row, 3 is RUN
		// and 4 is PLAN, whose name keeps the quotes it was written with.
		assertEquals("\"Plan, review\"", new Import(path, context(), ",", false).read().get(4)[1]);
		assertTrue(new Import(path + ".missing", context(), ",", false).getListTask().isEmpty());
	}

	@Test
	public void anExportFileThatCannotBeOpenedIsLeftAlone() {
		// A directory already sits at the file's path, so Export cannot open it for writing. The
		// test passes as long as no exception escapes and the directory stays.
		File busy = new File(folder(), "busy.csv");
		busy.mkdirs();
		new Export(Consts.HEADER_CSV, "TimeIt", "busy", Export.TYPE_CSV, ",", false).addLineToFile(WRITE.toStringTab(), true);
		assertTrue(busy.isDirectory());
	}

	@Test
	public void todosAreWrittenAsRowsAndStoredUnderTheirOwnIds() {
		Todo todo = new Todo(7, "Read", "books", 1, "chapter\n2", 0);
		// Five fields, with the last constructor argument not among them and the comment's newline
		// flattened to a space.
		assertArrayEquals(new String[] { "7", "Read", "books", "1", "chapter 2" }, todo.toStringTab());

		TodoRepository repository = new TodoRepository(context());
		repository.Open();
		repository.insertListTodo(Arrays.asList(todo, new Todo(9, "Write", "", 1, "", 0)));
		assertEquals("Read", repository.GetById(7).getName());
		// The database keeps the newline; only the exported row replaces it.
		assertEquals("chapter\n2", repository.GetById(7).getComment());
		assertEquals("Write", repository.GetById(9).getName());
		assertFalse(repository.GetCount() != 2);
		repository.Close();
	}
}
