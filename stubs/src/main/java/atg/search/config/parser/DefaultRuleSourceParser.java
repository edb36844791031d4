// Stand-in for the host platform that loads these components; no registry serves it.
// A rule item's ruleSource property is its text: the human-readable rule is that text with each
// run of white space made one space, the rule type its first word in lower case.
package atg.search.config.parser;

import atg.repository.RepositoryItem;

import java.util.Locale;

public class DefaultRuleSourceParser implements RuleSourceParser {
    public String getHumanReadableRule(RepositoryItem pRule, Locale pLocale) {
        String source = (String) pRule.getPropertyValue("ruleSource");
        return source == null ? null : source.replaceAll("\\s+", " ");
    }

    public String determineRuleType(RepositoryItem pRule) {
        String source = (String) pRule.getPropertyValue("ruleSource");
        return source == null ? null : source.trim().split("\\s+")[0].toLowerCase(Locale.ROOT);
    }
}
