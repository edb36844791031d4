// Stand-in for the host platform that loads these components; no registry serves it.
package atg.search.config.parser;

import atg.repository.RepositoryItem;

import java.util.Locale;

public interface RuleSourceParser {
    String getHumanReadableRule(RepositoryItem pRule, Locale pLocale);

    String determineRuleType(RepositoryItem pRule);
}
