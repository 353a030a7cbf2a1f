/*
 * Shows, on the console, what each of the seven widgets draws from a package read from a file. The
 * run first does the app's part: it reads the JSON named by the pacote property, fills in today's
 * date where the file has none, and commits it to the shared preferences the widgets read. Only
 * then does it do the launcher's part, placing each provider through the Lancador shadow, so the
 * first draw already sees the package. The visible view tree of each widget is then walked and
 * printed.
 */
package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamerex.vinha.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * O início: faz a parte do app (grava o pacote) e a do lançador (coloca os sete
 * widgets) e mostra o que cada um desenhou.
 *
 * <pre>mvn -q test -Dtest=Exemplo -Dpacote=exemplo/pacote.json</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Lancador.class)
public class Exemplo {

    /** Os provedores de WidgetsVinha.PROVEDORES, cada um com o layout com que o lançador o coloca. */
    private static final Object[][] WIDGETS = {
            {VinhaDoDiaWidget.class, R.layout.widget_vinha_medio},
            {VersiculoDoDiaWidget.class, R.layout.widget_versiculo_medio},
            {MovimentoOracaoWidget.class, R.layout.widget_vinha_pequeno},
            {PresencaWidget.class, R.layout.widget_vinha_pequeno},
            {BibliaAnoWidget.class, R.layout.widget_vinha_pequeno},
            {MinhasFrasesWidget.class, R.layout.widget_frases_medio},
            {RitmoDeHojeWidget.class, R.layout.widget_ritmo_medio},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void mostrar() throws Exception {
        // Robolectric's application stands in for the device context in both parts.
        Context ctx = RuntimeEnvironment.getApplication();

        // A parte do app: o pacote, com a data de hoje onde o arquivo não traz uma.
        String arquivo = System.getProperty("pacote", "exemplo/pacote.json");
        // The path is relative to the working directory; a missing file ends the run with an
        // exception.
        JSONObject pacote = new JSONObject(
                new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8));
        // Today uses the real clock and the default zone, matching the dates the widgets compute
        // when they draw.
        String hoje = LogicaDoWidget.hojeISO(new Date(), TimeZone.getDefault());
        // Only absent dates are filled, so a file that carries an old date still shows how the
        // widgets handle a stale day.
        if (!pacote.has("lastUpdatedDate")) pacote.put("lastUpdatedDate", hoje);
        JSONObject ritmo = pacote.optJSONObject("ritmo");
        // The ritmo day is filled separately, because the rhythm section is checked against its
        // own dia field.
        if (ritmo != null && !ritmo.has("dia")) ritmo.put("dia", hoje);
        // commit() writes synchronously, so the package is in place before the first widget reads
        // it.
        ctx.getSharedPreferences(WidgetsVinha.PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(WidgetsVinha.CHAVE_DO_PACOTE, pacote.toString()).commit();

        // A parte do lançador: cada widget colocado recebe a atualização do seu provedor.
        Lancador lancador = Shadow.extract(AppWidgetManager.getInstance(ctx));
        for (Object[] widget : WIDGETS) {
            // The cast holds because every first entry in WIDGETS is a provider class.
            Class<? extends AppWidgetProvider> provedor = (Class<? extends AppWidgetProvider>) widget[0];
            // createWidget is the placement the Lancador shadow inherits; the drawn views reach it
            // through its updateAppWidget.
            int id = lancador.createWidget(provedor, (Integer) widget[1]);
            // The view stored for this id is the one the provider's RemoteViews produced, not the
            // initial layout.
            View visao = lancador.tela(id);
            System.out.println("== " + provedor.getSimpleName());
            mostrar(visao);
            System.out.println();
        }
    }

    /** Imprime os textos e as descrições que a árvore visível mostra. */
    private static void mostrar(View visao) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree, since the user sees none of it.
        if (visao.getVisibility() != View.VISIBLE) return;
        if (visao.getContentDescription() != null) {
            System.out.println("   [" + visao.getContentDescription() + "]");
        }
        // Empty text is skipped, so layout slots the provider left blank print nothing.
        if (visao instanceof TextView && ((TextView) visao).getText().length() > 0) {
            System.out.println("   " + ((TextView) visao).getText());
        }
        if (visao instanceof ViewGroup) {
            // Children are visited depth-first in layout order, so the printout follows the
            // on-screen structure.
            for (int i = 0; i < ((ViewGroup) visao).getChildCount(); i++) {
                mostrar(((ViewGroup) visao).getChildAt(i));
            }
        }
    }
}
