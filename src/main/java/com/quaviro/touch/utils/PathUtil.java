package com.quaviro.touch.utils;

public class PathUtil {
	
	/// <summary>Provides a volume separator character.</summary>
	public static final char VolumeSeparatorChar = ':';
	
	/// <summary>Provides an alternate character used to separate directory levels in 
	/// a path string.</summary>
	public static final char AltDirectorySeparatorChar = '/';
	
	/// <summary>Provides a character used to separate directory levels in a path 
	/// string.</summary>
	public static final char DirectorySeparatorChar = '/';
	
	/// <summary>Concatenates strings into a path string. A rooted path discards the parts before it.</summary>
	/// <returns>The concatenated path string.</returns>
	/// <param name="paths">Paths to concatenate.</param>
	public static String combine(String... paths){		
		// First pass sizes the builder. A rooted part resets the count and becomes the start, so
		// combine("a", "/b", "c") yields "/b/c".
		int capacity = 0;
		int basePos = 0;
		for (int i = 0; i < paths.length; i++) {
			// Empty parts are skipped in both passes. A null part throws NullPointerException
			// here.
			if(paths[i].length() != 0){
				checkInvalidPathChars(paths[i]);
				if(isPathRooted(paths[i])){
					basePos = i;
					capacity = paths[i].length();
				}else{
					capacity += paths[i].length();
				}
				// Reserves one char for the separator the second pass adds after a part not ending
				// in '/' or ':'.
				char last = paths[i].charAt(paths[i].length() - 1);
				if (last != DirectorySeparatorChar
						&& last != AltDirectorySeparatorChar
						&& last != VolumeSeparatorChar) {
					capacity++;
				}
			}
		}
		
		StringBuilder tmpPath = new StringBuilder(capacity);
		// Starts at the last rooted part; everything before it is discarded.
		for (int i = basePos; i < paths.length; i++) {
			if(paths[i].length() != 0){
				if(tmpPath.length() == 0){
					tmpPath.append(paths[i]);
				}else{
					char last = tmpPath.charAt(tmpPath.length() - 1);
					// A ':' ending counts as a separator, so combine("C:", "x") yields "C:x" with
					// no '/' added.
					if(last != DirectorySeparatorChar && last != AltDirectorySeparatorChar && last != VolumeSeparatorChar)
						tmpPath.append(DirectorySeparatorChar);
					tmpPath.append(paths[i]);
				}
			}
		}
		
		return tmpPath.toString();
	}
	static void checkInvalidPathChars (String path)
	{
		int length = path.length ();
		for (int i = 0; i < length; i++){
			char c = path.charAt(i);
			// quotes, angle brackets, pipe and control characters are not allowed
			if (c == '"' || c == '<' || c == '>' || c == '|' || c < 32)
				throw new IllegalArgumentException ("invalid path");
		}
	}
	
	/// <summary>Determines whether the specified path string contains a root.</summary>
	/// <returns>Returns <see langword="true" /> if <paramref name="path" /> contains a root; otherwise, <see langword="false" />.</returns>
	/// <param name="path">The path string. </param>
	public static boolean isPathRooted(String path) {
		if(path != null){
			checkInvalidPathChars(path);
			int length = path.length();
			// Both separator constants are '/', so a leading backslash does not make a path
			// rooted.
			if((length >= 1) && (path.charAt(0) == DirectorySeparatorChar || path.charAt(0) == AltDirectorySeparatorChar)){
				return true;
			}
			// A second character ':' counts as a volume root, e.g. "C:foo".
			if((length >=2 ) && path.charAt(1) == VolumeSeparatorChar)
				return true;
		}
		return false;
	}
	/**
	 * 通过文件的url获取名称
	 * @param url
	 * @return
	 */
	public static String convertFilenameFromUrl(String url) {
		// Characters are removed, not replaced, so different URLs can map to the same name, e.g.
		// "a/b" and "ab".
		String convertStr = url.replace("/", "").replace("\\", "");
		convertStr = convertStr.replace(":", "");
		convertStr = convertStr.replace("*", "");
		convertStr = convertStr.replace("\"", "");

		convertStr = convertStr.replace("<", "");
		convertStr = convertStr.replace(">", "");
		convertStr = convertStr.replace("|", "");
		convertStr = convertStr.replace("?", "");

		return convertStr;
	}
	
	/**
	 * 从一个文件路径中获取文件的名字
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		// Cuts after whichever of '\' or '/' comes last. With neither, -1 + 1 = 0 and the whole
		// string is returned.
		return path.substring(Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/")) +1);
	}
}
