package app.archive;

/**
 * Созданием текста команды на извлечение 7z архива.
 */
public class SevenZipCommands {
    /**
     * Метод по созданию команды на извлечение 7z архива.
     *
     * @param archive      полный путь к архиву с 7z.
     * @param outputDir    полный путь куда нужно извлечь данный архив.
     */
    public static String buildExtractCommand(String archive, String outputDir) {
        // Single quotes keep a path with spaces as one argument. -aoa overwrites existing files
        // without asking. Example: "/a b.7z" and "/out" give 7z x '/a b.7z' '-o/out' -aoa.
        return String.format("7z x '%s' '-o%s' -aoa", archive, outputDir);
    }
}
