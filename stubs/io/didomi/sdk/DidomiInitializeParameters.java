// Stand-in for the Didomi SDK's DidomiInitializeParameters (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk;

/**
 * What Didomi.initialize needs: the API key and the notice to show. The other arguments (local or
 * remote configuration, provider id, turning the remote configuration off, language) name
 * configuration that the local Didomi has no use for, so they are not kept.
 */
public final class DidomiInitializeParameters {

    final String apiKey;
    final String noticeId;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode,
                                      String noticeId) {
        this.apiKey = apiKey;
        this.noticeId = noticeId;
    }
}
