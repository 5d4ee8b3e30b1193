/*
 * Counts the whitespace-separated words of each File in the context, reading it by name from dir,
 * and writes a report with the file count and one line per file to a new temp file under taskexe,
 * returned as the Result.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import alvivel.Context;
import alvivel.Result;
import alvivel.VishwaSubTask;
import alvivel.environment.id.SubTaskId;

public class WordCount extends VishwaSubTask
{
	public Result executeSubTask(SubTaskId id) throws Exception
	{
		return executeSubTask(id, new Context());
	}

	public Result executeSubTask(SubTaskId id, Context cxt) throws Exception
	{
		String counts = "files: "+cxt.getAll().length+"\n";
		for(Object o : cxt.getAll())
		{
			String name = ((File)o).getName();
			String text = new String(Files.readAllBytes(Paths.get(dir+name))).trim();
			// Trimming first stops leading whitespace from adding an empty token, so "  a b"
			// counts 2.
			counts += name+": "+(text.isEmpty() ? 0 : text.split("\\s+").length)+" words\n";
		}
		File out = File.createTempFile("wordcount", ".txt", new File("taskexe").getAbsoluteFile());
		Files.write(out.toPath(), counts.getBytes());
		return new Result(out);
	}
}
