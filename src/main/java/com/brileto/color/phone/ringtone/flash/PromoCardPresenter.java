/*
 * Builds promo card ads by giving AdFactory a DefaultConfig that supplies a PromoCardRequest, a
 * PromoCardParser and a default AdProcessor, with refreshing off. Instances come only through
 * create, because the constructor is private.
 */
package com.brileto.color.phone.ringtone.flash;

public final class PromoCardPresenter extends AdFactory<PromoCardSection> {

    public static AdFactory<PromoCardSection> create(AdParams params) {
        return new PromoCardPresenter(params);
    }

    private PromoCardPresenter(AdParams promoCardSliderParams) {
        super(new DefaultConfig((byte) 0), promoCardSliderParams);
    }

    static final class DefaultConfig implements AdFactory.Config<PromoCardSection> {
        private DefaultConfig() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one.
         */
        DefaultConfig(byte b) {
            this();
        }

        @Override
        public final boolean isRefreshable() {
            return false;
        }

        @Override
        public final AdRequest<PromoCardSection> createRequest() {
            return PromoCardRequest.newRequest();
        }

        @Override
        public final AdParser<PromoCardSection> createParser() {
            return PromoCardParser.newParser();
        }

        @Override
        public final AdProcessor createProcessor() {
            return AdProcessor.newProcessor();
        }
    }

    public interface PresenterConfig extends AdFactory.Listener {
    }
}
