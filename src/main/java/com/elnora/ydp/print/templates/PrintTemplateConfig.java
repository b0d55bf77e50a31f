package com.elnora.ydp.print.templates;

/**
 * 小票版式参数：lineCharLength 为一行的半角字符数，分割线占满一行
 */
public class PrintTemplateConfig {

    private final String dividedLineText;

    public PrintTemplateConfig(short lineCharLength) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lineCharLength; i++) {
            builder.append('-');
        }
        dividedLineText = builder.toString();
    }

    public String getDividedLineText() {
        return dividedLineText;
    }
}
