/*
 * Formats SQL text for display. format() splits the input into statements at each semicolon that
 * ends a line. For each statement it may swap identifier-wrapped reserved words for numbered
 * placeholders, runs a Hibernate formatter loaded by reflection, restores the words, moves some
 * block comments up after a comma and trims indentation. The joined text then passes through
 * getAdjustedFormatedSqlString, which rejoins the lines of a "^F_" segment until its parentheses
 * balance, and through processRAWSQLQueryNode, which starts a new line after each "^R_...^" token.
 */
package quararix.freequery.format.sql;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import quararix.util.StringUtil;

/**
 * SQL自动格式化类<br/>
 */
public class SqlText {
    /**
     * 输入原始语句
     */
    private String inputText;
    /**
     * While this is null or empty, replaceWords returns null and format() formats the statements
     * without placeholders.
     */
    private String identifier; // 保留字前后标识符

    // 保留字
    private static String[] words = new String[]{"select", "from", "where", "having", "order", "group", "by", "limit", "table", "distinct", "or", "and", "like"};

    /**
     * 构造方法
     */
    public SqlText(String sqlText) {
        inputText = sqlText;
    }

    /**
     * sqlText 要格式化的sql语句
     * identifier 保留字前后标识符
     */
    public SqlText(String sqlText, String identifier) {
        inputText = sqlText;
        this.identifier = identifier;
    }

    /**
     * 执行格式化
     */
    public String format() {
        // Null input gives null output. An empty string still runs through the whole pipeline.
        if (inputText == null) {
            return null;
        }
        // Splits only on a semicolon followed by optional spaces and a line break. A semicolon in
        // the middle of a line stays. Example: "a;\nb" splits into "a" and "b". The loop rejoins
        // the parts with ";\n".
        String[] sqls = inputText.split(";((( )*(\\n|\\r))+)");
        StringBuilder buf = new StringBuilder();
        int count = sqls.length;
        for (int i = 0; i < count; i++) {
            // A null result means no wrapped word was found (or no identifier is set), so
            // formatting starts from the raw statement. Otherwise it starts from the placeholder
            // text in the last slot.
            String[] replaceResult = replaceWords(sqls[i]);
            String formatSql = replaceResult == null ? sqls[i] : replaceResult[words.length];
            // The first class is used through a String constructor and a no-argument format(). Any
            // exception, such as a missing class or method, is logged and the second class is
            // tried through a no-argument constructor and format(String).
            try {
                Object formatter = null;
                Class formatterClass = Class.forName("org.hibernate.pretty.Formatter");
                Constructor constructor = formatterClass.getConstructor(String.class);
                formatter = constructor.newInstance(formatSql);
                Method format = formatterClass.getDeclaredMethod("format");
                formatSql = (String) format.invoke(formatter);
            } catch (Exception e) {
                Logger.getLogger(this.getClass()).error("format error :" + e);
                try {
                    Object formatter = null;
                    Class formatterClass = Class.forName("org.hibernate.jdbc.util.BasicFormatterImpl");
                    formatter = formatterClass.newInstance();
                    Method format = formatterClass.getDeclaredMethod("format", String.class);
                    formatSql = (String) format.invoke(formatter, formatSql);
                } catch (Exception ex) {
                    // Both formatters failed, so the raw statement is kept. Clearing replaceResult
                    // skips recovery, because the raw text holds no placeholders.
                    formatSql = sqls[i];
                    replaceResult = null;
                }
            }
            if (replaceResult != null) {
                // The formatted text goes back into the last slot, where recoverWords reads it.
                replaceResult[words.length] = formatSql;
                formatSql = recoverWords(replaceResult);
            }
            // Splits only on "\n". A trailing "\r" survives until trimEndBlank trims it away.
            String[] sqlLines = formatSql.split("\n");

            // 处理注释符号
            formatComment(sqlLines);

            StringBuffer sqlSB = new StringBuffer();
            for (int j = 0; j < sqlLines.length; j++) {
                String sqlLine = sqlLines[j];
                // 删除每行开头的四个空格
                sqlLine = sqlLine.replaceFirst("^[ ]{4}", "");
                sqlSB.append(trimEndBlank(sqlLine));

                // No "\n" follows the last line, so the statements join with ";\n" and no blank
                // line.
                if (j < sqlLines.length - 1) {
                    sqlSB.append("\n");
                }

            }
            buf.append(sqlSB.toString());
            if (i < count - 1) {
                // Puts back a separator that split consumed. Any spaces or extra line breaks after
                // the original semicolon become a single "\n".
                buf.append(";\n");
            }
        }
        String result = buf.toString();
        result = getAdjustedFormatedSqlString(result);
        result = processRAWSQLQueryNode(result);
        // Drops one leading line break, if the result starts with one.
        result = result.replaceFirst("^\n", "");
        return result;
    }

    /**
     * 替换掉需要特殊处理的保留字
     */
    private String[] replaceWords(String sql) {
        if (StringUtil.isNullOrEmpty(identifier)) {
            return null;
        }
        String[] news = new String[words.length + 1];
        boolean replaced = false; // 是否替换过保留字
        for (int i = 0; i < words.length; i++) {
            // The check is case-sensitive and needs the identifier on both sides. With identifier
            // "`", "`select`" is replaced but "`SELECT`" is not.
            String word = identifier + words[i] + identifier;
            if (sql.contains(word)) {
                int order = 0; // 同一个保留字可能在sql中出现多次，所以需要命名且不同
                // Picks the smallest number not already in the SQL, so a placeholder never clashes
                // with existing text. If "`from0`" is present, the placeholder becomes "`from1`".
                while (sql.contains(identifier + words[i] + order + identifier)) {
                    order++;
                }
                news[i] = identifier + words[i] + order + identifier;
                // Splits sql at the wrapped word and joins the pieces with the placeholder. Later
                // words in the loop see the rewritten text.
                sql = StringUtil.join(StringUtil.split(sql, word), news[i]);
                replaced = true;
            }
        }
        if (replaced) {
            news[words.length] = sql;
        }
        return replaced ? news : null;
    }

    /**
     * Reverses replaceWords. For each non-null slot, the placeholder in the formatted SQL is
     * turned back into identifier, word and identifier.
     */
    private String recoverWords(String[] replaceResult) {
        String sql = replaceResult[words.length];
        for (int i = 0; i < words.length; i++) {
            if (replaceResult[i] != null) {
                sql = StringUtil.join(StringUtil.split(sql, replaceResult[i]), identifier + words[i] + identifier);
            }
        }
        return sql;
    }

	/*
	 * 本处方法名不准确，最好重命名为 mergeCommaSlashComment
	 * 本方法用于处理hibernate格式化sql后如下情况特殊的“注释在逗号之后并分两行”：
	 *
	 * QUARARIX__key0,
	 * --QuaraRix-HtmlEncoded:key1,
	 * QUARARIX__key2,
	 * /*QuaraRix-IsIndicator:1*／
	 * SUM(QUARARIX__key3) ...
	 * 处理成
	 *
	 * QUARARIX__key0,
	 * --QuaraRix-HtmlEncoded:key1,
	 * QUARARIX__key2, /*QuaraRix-IsIndicator:1*／
	 * SUM(QUARARIX__key3) ...
	 */
    private void formatComment(String[] sqlLines) {
        // Starts at 1 because each match also rewrites the previous line.
        for (int j = 1; j < sqlLines.length; j++) {
            String sqlLine = trimEndBlank(sqlLines[j]);

            // The whole line must be a block comment, optionally indented, followed by more text.
            if (sqlLine.matches("\\s*/\\*.*\\*/.+")) {
                int commentStartIndex = sqlLine.indexOf("/*");
                // lastIndexOf makes several comments that open the line move up as one block.
                int commentEndIndex = sqlLine.lastIndexOf("*/");

                if (commentStartIndex != -1 && commentEndIndex != -1) {
                    String prevSqlLine = trimEndBlank(sqlLines[j - 1]);
                    if (prevSqlLine.endsWith(",")) {
                        int spaceCount = 0; //计算注释后空格的个数

                        for (int k = commentEndIndex + 2; k < sqlLine.length(); k++) {
                            char c = sqlLine.charAt(k);
                            if (c == ' ') {
                                spaceCount++;
                            } else {
                                break;
                            }
                        }
                        // If 6 spaces follow the comment, spaceCount becomes 4, so 4 are dropped
                        // and 2 remain.
                        spaceCount = spaceCount / 4 * 4; //向下取整至4的倍数

                        prevSqlLine = prevSqlLine + " " + sqlLine.substring(commentStartIndex, commentEndIndex + 2);
                        sqlLine = sqlLine.substring(Math.min(1, commentStartIndex), commentStartIndex) + sqlLine.substring(commentEndIndex + 2 + spaceCount);
                        sqlLines[j - 1] = prevSqlLine;
                        sqlLines[j] = sqlLine;
                    }
                }
            }
        }
    }

    /**
     * 去掉末尾空白，保留开头的空格
     *
     * @param input
     * @return
     */
    public String trimEndBlank(String input) {
        // Only ' ' counts as leading space, so a leading tab is lost. "  x \r" becomes "  x". A
        // line of only spaces comes back unchanged, because count equals its length and trim()
        // yields "".
        char[] cArray = input.toCharArray();
        int count = 0;
        for (int i = 0; i < cArray.length; ++i) {
            if (cArray[i] == ' ') {
                ++count;
            } else {
                break;
            }
        }
        return input.substring(0, count) + input.trim();
    }

    /**
     * 处理RAW函数的SQL样式节点
     *
     * @param formatedSql 格式化后的SQL语句
     */
    private String processRAWSQLQueryNode(String formatedSql) {
        //通过正则表达式，提取RAW的SQL节点
        String regex = "(\\^R_\\S*?\\^)[;\\s]*";

        // Matches "^R_", the shortest run of non-space characters up to the next "^", and then any
        // semicolons and whitespace. That tail becomes a newline and four spaces, so "^R_a^;\n x"
        // turns into "^R_a^\n    x".
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(formatedSql);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1) + "\n    ");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Scans the whole text but counts only matches that start at startIndex or later. With
     * startIndex -1, every match is counted.
     */
    private static int getCharCount(String text, String regex, int startIndex) {
        int count = 0;
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            if (matcher.start() >= startIndex)
                count++;
        }
        return count;
    }

    /**
     * Each line of the output ends with "\n". Worked example: "x ^F_f(a," and "b)^" give index 2,
     * no ")^" on the first line, 1 "(" against 0 ")", so the first line is buffered. Appending
     * "b)^" balances the counts, giving "x ^F_f(a,b)^\n".
     */
    public static String getAdjustedFormatedSqlString(String formatedSql) {
        String[] arr = formatedSql.split("\n");
        StringBuilder result = new StringBuilder();

        StringBuilder tempBuf = new StringBuilder();
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            String text = arr[i];
            if (tempBuf.length() == 0) {
                index = text.indexOf("^F_");
                if (index != -1) {
                    int endIndex = text.indexOf(")^");

                    String funText = null;
                    if (endIndex != -1) {
                        // Makes endIndex exclusive, so funText includes the closing ")^". funText starts
                        // at 0, so index is a position in it as in text.
                        endIndex += ")^".length();
                        // Cuts the line just after the first ")^", so the counts below cover only
                        // the first segment.
                        funText = text.substring(0, endIndex);

                        // More than two "^" from index means another marked segment follows. The
                        // counts then use the whole line instead.
                        int xorCount = getCharCount(text, "\\^", index);
                        if (xorCount > 2) { //说明这行包含2个以上的函数，则取消当前函数的检测，由循环判断左右括号的位置来处理是否需要换行
                            funText = null;
                        }
                    }

                    int leftCount = getCharCount((funText != null) ? funText : text, "\\(", index);
                    if (leftCount != 0) {
                        int rightCount = getCharCount((funText != null) ? funText : text, "\\)", index);
                        if (leftCount != rightCount) {
                            tempBuf = new StringBuilder(text);
                            continue;
                        }
                    }
                }
                result.append(text).append("\n");
                index = -1;
            } else {
                // Continuation lines are trimmed and appended with no separator.
                tempBuf.append(text.trim());
                int leftCount = getCharCount(tempBuf.toString(), "\\(", index);
                int rightCount = getCharCount(tempBuf.toString(), "\\)", index);
                // The last line flushes the buffer even if the counts still differ, so no text is
                // dropped.
                if (leftCount == rightCount || i >= arr.length - 1) {
                    result.append(tempBuf).append("\n");
                    tempBuf = new StringBuilder();
                    index = -1;
                }
            }
        }
        return result.toString();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
