// Stand-in for com.github.shadowsocks.acl.Acl (shadowsocks-android 5.x, not served by a registry):
// reads ACL rules ([proxy_all]/[bypass_all], [proxy_list]/[bypass_list], "#" comments) into the
// default action and the two rule lists; Companion keeps the custom rules.
package com.github.shadowsocks.acl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class Acl {
    public static final Companion Companion = new Companion();

    private boolean bypass;
    private final List<String> bypassRules = new ArrayList<>();
    private final List<String> proxyRules = new ArrayList<>();

    public Acl fromReader(Reader reader, boolean defaultBypass) {
        bypass = defaultBypass;
        bypassRules.clear();
        proxyRules.clear();
        List<String> list = defaultBypass ? proxyRules : bypassRules;
        try (BufferedReader lines = new BufferedReader(reader)) {
            for (String line; (line = lines.readLine()) != null; ) {
                int comment = line.indexOf('#');
                String rule = (comment >= 0 ? line.substring(0, comment) : line).trim();
                // Only these four section names are known. Others that the real parser reads, such
                // as [black_list], [white_list] and [outbound_block_list], are added here as plain
                // rules to the current list.
                if (rule.equals("[proxy_all]") || rule.equals("[bypass_all]")) {
                    bypass = rule.equals("[bypass_all]");
                } else if (rule.equals("[proxy_list]")) {
                    list = proxyRules;
                } else if (rule.equals("[bypass_list]")) {
                    list = bypassRules;
                } else if (!rule.isEmpty()) {
                    list.add(rule);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public static final class Companion {
        private Acl customRules = new Acl();

        private Companion() {
        }

        public void setCustomRules(Acl acl) {
            // Kept only in this field for the life of the process, whereas the real Companion
            // persists the custom rules.
            customRules = acl;
        }
    }
}
