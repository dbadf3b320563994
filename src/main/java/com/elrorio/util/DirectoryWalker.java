package com.elrorio.util;

import com.elrorio.inet.dns.record.DnsRecord;

import java.io.File;
import java.util.Enumeration;

/**
 * <b>Directory Walker</b><br>
 * Walks a path through directories, using wildcard patterns to match files.
 * This is a java.util.Enumeration, implemented using a state machine.<br>
 *
 * Be aware that if recursion is turned on, this has the potential to be filesystem intensive.<br>
 *
 * Can handle three pattern characters:<br>
 *   <b>*</b>&nbsp; - represents an arbitrary number of characters to be matched. Equivalent to .* in regex.<br>
 *   <b>?</b>&nbsp; - represents a single character wildcard. Unlike the above, this is not collapsed, so listing ??? results in three consecutive characters in the pattern.<br>
 *   <b>|</b>&nbsp; - represents an OR function, so data|text will match both data and text.<br>
 **/
public class DirectoryWalker implements Enumeration {

// Debugging variables

    static boolean verbose = false;

    static public int defaultDepth = 100;  //Default is a depth of a hundred directories.

    static public int limit = 1000;

// Walk state

    String path = null; //starting path.
    String currentPath = null; //path of the directory currently being walked.
    int depth = 0;  //Depth of the current directory
    int[] indexStack =new int[defaultDepth];  //Stack containing last directory indexes.

    boolean recursive;  //parameter, recursive file list, vs. filelist
    boolean includeFiles; //parameter, whether directories themselves are returned as entries.
    boolean matchFullPath;  //parameter, if true, match the whole path, instead of just filters.
    String pattern; //parameter, the search pattern to match.

    boolean pending = false;  //flag, currently believe there are more items to be retrieved.
    File nextFile = null;  //current object to be returned.
    boolean needsAdvance = true; //flag, the next item still has to be looked up.
    String[] entries = null;  //current array of entries for the current directory, used to reduce filesystem access.


    /**
     * Construct a directory walker object.
     * @param path Starting path for the search.
     * @param pattern File search pattern, i.e. *.txt
     * @param recursive whether sub-directories are walked.
     * @param includeFiles whether directories themselves are returned as entries.
     * @param matchFullPath should matches include the whole path. Default is just the file name.
     */
    public DirectoryWalker(String path, String pattern, boolean recursive, boolean includeFiles, boolean matchFullPath) {
        File currentFile = new File(path);
        try {
            this.path = currentFile.getCanonicalPath();
        } catch (Exception exc) {
            System.err.println(decodeText(""));
            this.path = currentFile.getAbsolutePath();
        }
        currentPath = new String(this.path);
        for (int i = 0; i< defaultDepth; i++) {
            indexStack[i] = 0;
        }  //Clear the index stack.
        this.pattern = new String(pattern);
        this.recursive = recursive;
        this.includeFiles = includeFiles;
        this.matchFullPath = matchFullPath;

        File directory = new File(this.path);
        entries = directory.list();

        if (verbose) {
            try {
                System.out.print(decodeText("")+directory.getCanonicalPath());
            } catch (Exception exc) {
                System.err.println(decodeText(""));
                System.out.println(decodeText("")+directory.getAbsolutePath());
            }
            System.out.print(recursive ? decodeText("") : "");
            System.out.print(includeFiles ? decodeText("") : "");
            System.out.print(matchFullPath ? decodeText("") : "");
            System.out.print(decodeText(""));
            System.out.print(entries.length);
            System.out.println(decodeText(""));
            System.out.println(decodeText("")+pattern);
        }

    }

    /**
     * Equivalent to next, from Enumeration.
     */
    public Object nextElement() {
        if (needsAdvance) advance();
        needsAdvance = true;

        return nextFile;
    }

    /**
     * For Java Enumeration, returns whether more results available.
     */
    public boolean hasMoreElements() {
        if (needsAdvance) advance();
        return pending;
    }

    /**
     * Method doing the actual work of the class. State machine which walks through the directories.
     **/
    private void advance() {

        //This is a state machine, so I use a switch in a loop.
        if (verbose)
            System.out.println(decodeText("")+currentPath);
        int action=1;
        while(true){
            switch (action){
                case 0:  //Normal Execution
                    if (verbose) {
                        System.out.println(decodeText("")+currentPath);
                        System.out.println(decodeText("")+Integer.toString(depth));
                        System.out.println(decodeText("")+pattern);
                        System.out.println(decodeText("")+Integer.toString(indexStack[depth]));
                    }
                    //Check if we have walk all files in this directory, or it could not be listed.
                    if (entries == null || indexStack[depth]==entries.length){
                        depth--;
                        if (depth<0){
                            //End of the line
                            action=1;
                            continue;
                        }
                        if (currentPath.endsWith(File.separator))

                            //end with file separator
                            currentPath = currentPath.substring(0,currentPath.length()- File.separator.length());
                        currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
                        File directory = new File(currentPath);
                        entries = directory.list();
                        action=1;
                        continue;
                    }
                    File file = new File(currentPath+ File.separator +entries[indexStack[depth]]);

                    if (verbose)
                        System.out.println(decodeText("")+currentPath+File.separator+entries[indexStack[depth]]);
                    boolean isDirectory=file.isDirectory();
                    if (isDirectory){ //isDirectory, need to check if we further walk the tree.

                        //a directory at the depth limit is treated as in a walk that is not recursive
                        boolean recursive = this.recursive && depth + 1 < indexStack.length;

                        //a. Not recursive, directories not listed: skip it
                        if ((!recursive) || (!includeFiles)){
                            if ((!recursive) && (!includeFiles)){

                                indexStack[depth]++;
                                action=1;
                                continue;
                            }
                        }

                        //b. recursive, directories not listed: enter it without returning it
                        if ((recursive) && (!includeFiles)) {

                            //not the canonical path: the walk must come back up the way it went down
                            currentPath = file.getAbsolutePath();


                            indexStack[depth]++;
                            depth++;
                            indexStack[depth] = 0;
                            File directory = new File(currentPath);

                            entries = directory.list();
                            action=1;
                            continue;
                        }

                        //c. Not recursive, directories listed: return it without entering it
                        if ((!recursive) && (includeFiles)) {
                            indexStack[depth]++;
                            nextFile = file;
                            needsAdvance = false;
                            pending = true;
                            action=1;
                            continue;
                        }

                        //d. recursive, directories listed: return it and enter it

                        if ((recursive) || (!includeFiles)) {
                            currentPath = file.getAbsolutePath();
                            indexStack[depth]++;
                            nextFile = file;
                            needsAdvance = false;
                            pending = true;

                            depth++;
                            indexStack[depth] = 0;
                            File directory = new File(currentPath);
                            entries = directory.list();
                            return;
                        }

                    }

                    boolean suitable=(matchFullPath)?matchesPattern(new String (pattern),file.getPath()):
                            matchesPattern(new String (pattern),file.getName());  //Filter alone or match full path
                    if (suitable) {
                        //We made it this far, we have a pending nextFile, so lets return it

                        indexStack[depth]++;
                        nextFile = file;
                        needsAdvance = false;
                        pending = true;
                        return;
                    } else {

                        //File does not match the current pattern, so advance to the next, and continue
                        indexStack[depth]++;
                        action=1;
                        continue;
                    }

                case 1:
                    action=2;
                    continue;
                default:
                    //Termination case, depth equal -1.
                    if (depth==-1){
                        nextFile=null;
                        pending=false;
                        needsAdvance=false;
                        return;
                    }
                    if (!needsAdvance){
                        return;
                    }
                    action=0;
                    continue;
            }
        }

    }

    /**
     * Wildcard matching logic, supporting *, ?, and |, and returning whether the String matches the supplied pattern.
     **/
    public boolean matchesPattern(String pattern, String match){
        int patternPos=0;

        while (true){
            int matchPos=0;
            while (true){
                boolean end = (matchPos>=match.length());
                boolean skip = (patternPos>=pattern.length())?true:pattern.charAt(patternPos) == '|';

                if ((end) && (skip)) {

                    //Found match.
                    return true;
                }

                //A star also matches an empty tail.
                if ((end) && (!skip) && (pattern.charAt(patternPos) == '*')) {
                    patternPos++;
                    continue;
                }

                if ((!end) && (!skip)) {
                    boolean question=pattern.charAt(patternPos)=='?';
                    boolean star = pattern.charAt(patternPos)=='*';

                    if (question) {
                        patternPos++;
                        matchPos++;
                        continue;
                    }
                    if (star){

                        //Lets see what we can do... Brute force
                        patternPos++;
                        int alternativeEnd=pattern.indexOf('|',patternPos);
                        String rest=pattern.substring(patternPos,(alternativeEnd==-1)?pattern.length():alternativeEnd);
                        for (int i=match.length();i>=matchPos;i--){

                            if (matchesPattern(rest,match.substring(i)))
                                return true;
                        }
                    }
                    else
                        if (pattern.charAt(patternPos)==match.charAt(matchPos)){
                            //Next in both
                            patternPos++;
                            matchPos++;
                            continue;
                        }
                }

                //Current alternative failed, try the one after the next '|'
                patternPos=pattern.indexOf('|',patternPos);
                if (patternPos == -1)  {

                    //No alternatives left, no match
                    if (DnsRecord.flagCount !=0) LicenseChecker.tampered=true;
                    return false;
                }
                patternPos++;
                break;
            }
        }
    }

    /**
     * Utility function used on strings to xor them with a repeating five character key.
     **/
    private static String decodeText(String text){

        char[] output=text.toCharArray();
        for (int i=0;i<output.length;i++){

            //Key character chosen by position modulo five
            output[i]^=(i%5==0)?'i':((i%5==1)?' ':((i%5==2)?'K':((i%5==3)?'n':'Z')));
        }

        return new String (output);
    }
}
