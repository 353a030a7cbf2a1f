/*
 * Robolectric tests of the seven widgets placed the way a launcher places them. Each test saves a
 * package the way the app does, places a provider through the Lancador shadow, and reads the view
 * its RemoteViews produced. Taps, option changes, broadcasts and alarms are driven through
 * Robolectric, with the main looper idled before each read so posted work has run. Several tests
 * use the real clock and default zone, so their expected values are computed the same way the
 * widgets compute them. The second group checks the size and category thresholds and the ring
 * bitmap directly.
 */
package com.quamerex.vinha.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quamerex.vinha.MainActivity;
import com.quamerex.vinha.R;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

/**
 * Os widgets como o lançador os coloca: o pacote gravado como o app grava, o widget
 * desenhado pelo seu provedor e lido da view que as RemoteViews produziram.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Lancador.class)
public class WidgetsTest {

    /**
     * Set fresh before every test by preparar.
     */
    private Application app;
    private AppWidgetManager gerenciador;
    private Lancador lancador;
    private String hoje;

    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        gerenciador = AppWidgetManager.getInstance(app);
        // The shadow behind the manager is the Lancador configured in @Config, which gives access
        // to tela.
        lancador = Shadow.extract(gerenciador);
        // Today's ISO date from the real clock, so saved packages are never stale unless a test
        // makes them so.
        hoje = LogicaDoWidget.hojeISO(new Date(), TimeZone.getDefault());
    }

    /** Grava o pacote de hoje com os campos dados, como o app faz. */
    private void gravar(String campos) {
        // Replaces the whole package each time. campos must be empty or start with a comma, and
        // commit() makes the write visible before the next draw.
        app.getSharedPreferences(WidgetsVinha.PREFERENCIAS, 0).edit().putString(WidgetsVinha.CHAVE_DO_PACOTE,
                "{\"lastUpdatedDate\": \"" + hoje + "\"" + campos + "}").commit();
    }

    /** Coloca o widget; o layout inicial some com o primeiro desenho do provedor. */
    private int colocar(Class<? extends AppWidgetProvider> provedor) {
        // Every provider starts from the small layout; what tests read is whatever the provider
        // draws over it.
        return lancador.createWidget(provedor, R.layout.widget_vinha_pequeno);
    }

    private <T extends View> T vista(int id, int vista) {
        // Idling first lets queued updates, such as collection items, land before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns null when the current layout has no such view, which several
        // assertions rely on.
        return lancador.tela(id).findViewById(vista);
    }

    private String texto(int id, int vista) {
        return texto(lancador.tela(id), vista);
    }

    private String texto(View tela, int vista) {
        // Idles before reading, like vista does, so the text is current.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) tela.findViewById(vista)).getText().toString();
    }

    /** O item que o carrossel mostra, dentro da moldura que a coleção põe em cada um. */
    private static View itemAtual(AdapterViewFlipper carrossel) {
        // Assumes the current view is a ViewGroup whose first child is the inflated item.
        return ((ViewGroup) carrossel.getCurrentView()).getChildAt(0);
    }

    private void opcao(int id, String chave, int valor) {
        Bundle opcoes = new Bundle();
        opcoes.putInt(chave, valor);
        // The tests expect the provider to redraw when the options change, and then read the new
        // view.
        gerenciador.updateAppWidgetOptions(id, opcoes);
    }

    /** Toca a vista e devolve a atividade que o toque abriu. */
    private Intent tocar(View vista) {
        vista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity, as with the arrow buttons, which
        // broadcast instead.
        return shadowOf(app).getNextStartedActivity();
    }

    /** O Robolectric entrega a difusão explícita a todo provedor: deixa registrado só este. */
    private void soRegistrado(Class<?> provedor) {
        // Without this step, other providers would also receive the broadcast and redraw.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.broadcastReceiver;
            if (r instanceof AppWidgetProvider && r.getClass() != provedor) {
                app.unregisterReceiver(r);
            }
        }
    }

    private List<ScheduledAlarm> alarmes(String acao) {
        List<ScheduledAlarm> achados = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms are told apart only by the action of the intent behind their PendingIntent.
            if (acao.equals(shadowOf(a.operation).getSavedIntent().getAction())) achados.add(a);
        }
        return achados;
    }

    private int recurso(int id, int vista) {
        // Reports which drawable resource the ImageView was set from, so icons can be compared by
        // id.
        return shadowOf(((ImageView) vista(id, vista)).getDrawable()).getCreatedFromResId();
    }

    // ---- Os trabalhos ---------------------------------------------------------

    @Test
    public void vinhaDoDiaMostraODiaInteiroEOCartaoPequenoQuandoEstreito() {
        gravar(", \"name\": \"Ana\", \"phase\": \"Raízes\", \"date\": \"Terça\", \"studyTitle\": \"Estudo X\","
                + " \"studyCompleted\": true, \"bibleYearCompleted\": true, \"progress\": 0.4,"
                + " \"bibleReading\": \"João 15:5\", \"bibleText\": \"Eu sou a videira\"");
        int id = colocar(VinhaDoDiaWidget.class);

        assertEquals("Terça", texto(id, R.id.data));
        assertEquals("Ana • Raízes", texto(id, R.id.identidade));
        assertEquals("Estudo X", texto(id, R.id.tarefa1_texto));
        assertEquals(R.drawable.vinha_ic_feito, recurso(id, R.id.tarefa1_marca));
        assertEquals(R.drawable.vinha_ic_oracao_feito, recurso(id, R.id.tarefa1_icone));
        assertEquals("Devocional do Dia", texto(id, R.id.tarefa2_texto));
        assertEquals(R.drawable.vinha_ic_pendente, recurso(id, R.id.tarefa2_marca));
        assertEquals(R.drawable.vinha_ic_devocional, recurso(id, R.id.tarefa2_icone));
        assertEquals("João 15:5", texto(id, R.id.tarefa3_texto));
        assertEquals("Jornada Pessoal", texto(id, R.id.tarefa6_texto));
        // progress 0.4 becomes a bar value of 40 and the label "40%".
        assertEquals(40, ((ProgressBar) vista(id, R.id.progresso)).getProgress());
        assertEquals("40%", texto(id, R.id.progresso_numero));
        assertEquals("“Eu sou a videira”", texto(id, R.id.versiculo));
        assertEquals("— João 15:5", texto(id, R.id.referencia));
        // Uses the real date, as the widget does; the year length is 365 or 366.
        LocalDate data = LocalDate.now();
        assertEquals("Dia " + data.getDayOfYear() + " de " + data.lengthOfYear(),
                vista(id, R.id.dia_do_ano).getContentDescription());
        assertEquals(data.getDayOfYear(), ((ProgressBar) vista(id, R.id.ano_progresso)).getProgress());
        assertEquals("Vinha do Dia: 2 de 5 feitas", lancador.tela(id).getContentDescription());

        // A minimum width of 200 is below the 240 wide threshold, so the compact card replaces the
        // full one and identidade is gone.
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200);
        assertNull(vista(id, R.id.identidade));
        assertEquals("40%", texto(id, R.id.grande));
        assertEquals("2/5", texto(id, R.id.pequeno));
        assertEquals("João 15:5", texto(id, R.id.pilula));
    }

    @Test
    public void versiculoDoDiaSemVersiculoMostraOConviteApagadoESemReferencia() {
        // No temVersiculoDoDia field means the verse and its reference are shown.
        gravar(", \"bibleReading\": \"Salmos 23:1\", \"bibleText\": \"O Senhor é o meu pastor\"");
        int id = colocar(VersiculoDoDiaWidget.class);
        assertEquals("“O Senhor é o meu pastor”", texto(id, R.id.versiculo));
        assertEquals("— Salmos 23:1", texto(id, R.id.referencia));
        assertEquals(View.VISIBLE, vista(id, R.id.referencia).getVisibility());

        // With the boolean false, the invite replaces the saved bibleText, and the reference is
        // GONE rather than blank.
        gravar(", \"temVersiculoDoDia\": false, \"bibleText\": \"O Senhor é o meu pastor\"");
        id = colocar(VersiculoDoDiaWidget.class);
        TextView versiculo = vista(id, R.id.versiculo);
        assertEquals("Abra o devocional de hoje para receber o versículo.", versiculo.getText().toString());
        // The invite is drawn in this specific colour instead of the normal verse colour.
        assertEquals(0x99FFFFFF, versiculo.getCurrentTextColor());
        assertEquals(View.GONE, vista(id, R.id.referencia).getVisibility());
        assertEquals("Versículo do dia", lancador.tela(id).getContentDescription());
    }

    @Test
    public void movimentoDeOracaoMostraOMovimentoDoDiaNoCicloDeOito() {
        int id = colocar(MovimentoOracaoWidget.class);
        // Matches the rule tested in LogicaDoWidgetTest: floorMod of the epoch day by 8, plus 1,
        // using today's date.
        int posicao = (int) Math.floorMod(LocalDate.now().toEpochDay(), 8L) + 1;
        assertEquals(posicao + "/8", texto(id, R.id.grande));
        assertEquals(LogicaDoWidget.MOVIMENTOS[posicao - 1], texto(id, R.id.pilula));
    }

    @Test
    public void presencaContaOsDiasDistintosDaJanelaOuConvidaAComecar() {
        LocalDate data = LocalDate.now();
        // Today, yesterday, today again, a day 40 days back and a number: only the two distinct
        // dates inside the window count, giving 2.
        gravar(", \"diasPresentes\": [\"" + data + "\", \"" + data.minusDays(1) + "\", \"" + data + "\", \""
                + data.minusDays(40) + "\", 7]");
        int id = colocar(PresencaWidget.class);
        assertEquals("2", texto(id, R.id.grande));
        assertEquals("de 30 dias", texto(id, R.id.pequeno));
        assertEquals("Presença: 2 de 30 dias", lancador.tela(id).getContentDescription());

        // With no diasPresentes at all, the widget shows an invite instead of a 0.
        gravar("");
        id = colocar(PresencaWidget.class);
        assertEquals("✦", texto(id, R.id.grande));
        assertEquals("comece hoje", texto(id, R.id.pequeno));
    }

    @Test
    public void bibliaEmUmAnoMostraOsCapitulosDoDia() {
        int id = colocar(BibliaAnoWidget.class);
        // The day is capped at 365 so that the 31st of December in a leap year matches the plan's
        // last day.
        int dia = Math.min(LocalDate.now().getDayOfYear(), 365);
        assertEquals(String.valueOf(dia), texto(id, R.id.grande));
        assertEquals("de 365", texto(id, R.id.pequeno));
        assertEquals(LogicaDoWidget.leitura(dia), texto(id, R.id.pilula));
    }

    /**
     * The blank phrase and the number 5 are dropped, leaving 4. The 140-character phrase is short
     * enough for the lock screen, and the 141-character one is not.
     */
    private static final String FRASES = ", \"frases\": ["
            + "{\"texto\": \"Minha frase\", \"origem\": \"escrita\"},"
            + "{\"texto\": \" Salmo \", \"fonte\": \"Bíblia\", \"ref\": \"Salmos 23:1\"},"
            + "{\"texto\": \"" + "a".repeat(140) + "\"},"
            + "{\"texto\": \"" + "b".repeat(141) + "\"},"
            + "{\"texto\": \"   \"}, 5]";

    @Test
    public void minhasFrasesMostraOCarrosselEAsSetasOMovem() {
        gravar(FRASES);
        int id = colocar(MinhasFrasesWidget.class);
        // The count comes from the 4 valid phrases, not the 6 entries.
        assertEquals("4 frases", texto(id, R.id.contagem));
        AdapterViewFlipper carrossel = vista(id, R.id.frases_carrossel);
        View item = itemAtual(carrossel);
        assertEquals("Minha frase", texto(item, R.id.frase_texto));
        assertEquals("escrita por você · 1 de 4", texto(item, R.id.frase_origem));
        // A phrase without ref hides the reference line.
        assertEquals(View.GONE, item.findViewById(R.id.frase_ref).getVisibility());

        // The arrow moves the carousel through a broadcast, so no activity starts.
        assertNull(tocar(vista(id, R.id.proxima)));
        item = itemAtual(carrossel);
        // " Salmo " is trimmed before it is quoted.
        assertEquals("“Salmo”", texto(item, R.id.frase_texto));
        assertEquals("salvo da Bíblia · 2 de 4", texto(item, R.id.frase_origem));
        assertEquals("— Salmos 23:1", texto(item, R.id.frase_ref));

        // O botão de editar, o cartão e cada item abrem "Minhas frases".
        assertEquals(WidgetsVinha.LINK_MINHAS_FRASES, tocar(vista(id, R.id.editar)).getDataString());
        assertEquals(WidgetsVinha.LINK_MINHAS_FRASES, tocar(lancador.tela(id)).getDataString());
        // Clicking an item goes through the collection's fill-in, which is expected to target
        // MainActivity with the same link.
        carrossel.performItemClick(carrossel.getCurrentView(), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent doItem = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetsVinha.LINK_MINHAS_FRASES, doItem.getDataString());
        assertEquals(MainActivity.class.getName(), doItem.getComponent().getClassName());
    }

    @Test
    public void naTelaDeBloqueioSoAsCurtasEAltoOGrandeComASetaParaTras() {
        gravar(FRASES);
        int id = colocar(MinhasFrasesWidget.class);
        // On the home screen the back arrow is absent from the layout.
        assertNull(vista(id, R.id.anterior));
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        // On the lock screen only phrases of at most 140 characters remain: 3.
        assertEquals("3 frases", texto(id, R.id.contagem));
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250);
        assertEquals(View.VISIBLE, vista(id, R.id.anterior).getVisibility());
        AdapterViewFlipper carrossel = vista(id, R.id.frases_carrossel);
        // Going back from the first of the three wraps to the last, the 140-character phrase.
        tocar(vista(id, R.id.anterior));
        assertEquals("“" + "a".repeat(140) + "”", texto(itemAtual(carrossel), R.id.frase_texto));

        // Uma frase só: sem setas. Nenhuma: o estado vazio no lugar do carrossel.
        gravar(", \"frases\": [{\"texto\": \"Uma\"}]");
        id = colocar(MinhasFrasesWidget.class);
        assertEquals("1 frase", texto(id, R.id.contagem));
        assertEquals(View.GONE, vista(id, R.id.proxima).getVisibility());
        gravar("");
        id = colocar(MinhasFrasesWidget.class);
        // With no phrases, the count is empty and the empty state replaces the carousel.
        assertEquals("", texto(id, R.id.contagem));
        assertEquals(View.GONE, vista(id, R.id.frases_carrossel).getVisibility());
        assertEquals(View.VISIBLE, vista(id, R.id.frases_vazio).getVisibility());
    }

    @Test
    public void asSetasSemIdDeWidgetNaoFazemNada() {
        gravar(FRASES);
        int id = colocar(MinhasFrasesWidget.class);
        // The broadcast carries no widget id, so no carousel may move.
        app.sendBroadcast(new Intent(app, MinhasFrasesWidget.class).setAction(MinhasFrasesWidget.ACAO_PROXIMA));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((AdapterViewFlipper) vista(id, R.id.frases_carrossel)).getDisplayedChild());
    }

    @Test
    public void frasesServiceListaOsMesmosItensDoCarrossel() {
        gravar(FRASES);
        FrasesService servico = Robolectric.setupService(FrasesService.class);
        RemoteViewsService.RemoteViewsFactory fabrica =
                servico.onGetViewFactory(new Intent().putExtra(MinhasFrasesWidget.EXTRA_GRANDE, true));
        fabrica.onCreate();
        fabrica.onDataSetChanged();
        // The factory filters exactly as the carousel does: 4 items.
        assertEquals(4, fabrica.getCount());
        assertEquals(R.layout.widget_frases_item_grande, fabrica.getViewAt(1).getLayoutId());
        View item = fabrica.getViewAt(1).apply(app, null);
        assertEquals("“Salmo”", texto(item, R.id.frase_texto));
        assertEquals("salvo da Bíblia · 2 de 4", texto(item, R.id.frase_origem));
        // Positions outside 0..3 give null instead of an exception.
        assertNull(fabrica.getViewAt(4));
        assertNull(fabrica.getViewAt(-1));
    }

    @Test
    public void ritmoDeHojeMostraAEstacaoDaHoraELevaAoPassoDela() {
        // "outro" is unknown. Only sonho and pausa count, so dots 1 and 3 are visible and dot 2 is
        // INVISIBLE.
        gravar(", \"ritmo\": {\"dia\": \"" + hoje + "\", \"feitos\": [\"sonho\", \"pausa\", \"outro\"]}");
        int id = colocar(RitmoDeHojeWidget.class);
        int hora = LocalTime.now().getHour();
        // Mirrors the default openings: before 05 the previous night (4), then 05, 06, 12, 16 and
        // 20 open stations 0 to 4.
        int daVez = hora < 5 ? 4 : hora < 6 ? 0 : hora < 12 ? 1 : hora < 16 ? 2 : hora < 20 ? 3 : 4;
        assertEquals(RitmoDoDia.TITULO[daVez], texto(id, R.id.titulo));
        assertEquals(RitmoDoDia.PASSO[daVez] + " ›", texto(id, R.id.passo));
        assertEquals(View.VISIBLE, vista(id, R.id.estacao1_ponto).getVisibility());
        assertEquals(View.INVISIBLE, vista(id, R.id.estacao2_ponto).getVisibility());
        assertEquals(View.VISIBLE, vista(id, R.id.estacao3_ponto).getVisibility());
        Intent toque = tocar(lancador.tela(id));
        // Tapping the card opens the current station's destination link in MainActivity.
        assertEquals(WidgetsVinha.LINK_DESTINO + RitmoDoDia.DESTINO[daVez], toque.getDataString());
        assertEquals(MainActivity.class.getName(), toque.getComponent().getClassName());

        // As horas do pacote: o sonho abre logo depois da meia-noite e o resto só no fim do dia.
        gravar(", \"ritmo\": {\"dia\": \"2000-01-01\", \"feitos\": [\"sonho\"], \"horas\": {\"sonho\": 0.01,"
                + " \"ancoragem\": 23.99, \"pausa\": 23.99, \"reparacao\": 23.99, \"elaboracao\": 23.99}}");
        // The options change makes the widget redraw from the new package, now in the lock-screen
        // layout.
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        assertEquals("Alvorada", texto(id, R.id.estacao));
        assertEquals("0 de 5 momentos", texto(id, R.id.contagem));
        List<ScheduledAlarm> troca = alarmes(ViradaDoDia.ACAO_DO_RITMO);
        assertEquals(1, troca.size());
        // The test expects the change alarm at 23:59 plus 5000 ms, so the 23.99 opening is taken
        // at the whole minute.
        assertEquals(LocalDate.now().atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                + 5000, troca.get(0).triggerAtTime);
    }

    @Test
    public void aViradaDoDiaEATrocaDoRitmoRedesenhamOsWidgetsColocados() throws Exception {
        // Only the verse provider stays registered, so the alarm broadcasts reach it and nothing
        // else redraws.
        soRegistrado(VersiculoDoDiaWidget.class);
        gravar(", \"bibleText\": \"velho\"");
        int id = colocar(VersiculoDoDiaWidget.class);
        List<ScheduledAlarm> virada = alarmes(ViradaDoDia.ACAO);
        assertEquals(1, virada.size());
        // The day-change alarm is due 5 seconds after the coming midnight.
        assertEquals(LocalDate.now().plusDays(1).atTime(0, 0, 5).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli(), virada.get(0).triggerAtTime);

        gravar(", \"bibleText\": \"novo\"");
        // Firing the alarm should redraw the widget already placed, now from the updated package.
        virada.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("“novo”", texto(id, R.id.versiculo));

        // Placing the rhythm widget schedules the rhythm alarm; its firing is also expected to
        // redraw the verse widget.
        colocar(RitmoDeHojeWidget.class);
        gravar(", \"bibleText\": \"da troca\"");
        alarmes(ViradaDoDia.ACAO_DO_RITMO).get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("“da troca”", texto(id, R.id.versiculo));
        // Cada novo desenho troca os alarmes pendentes em vez de somar outros.
        assertEquals(1, alarmes(ViradaDoDia.ACAO).size());
        assertEquals(1, alarmes(ViradaDoDia.ACAO_DO_RITMO).size());
    }

    @Test
    public void atualizarTodosRedesenhaOsWidgetsColocados() {
        // Only the presence provider stays registered, so atualizarTodos is seen redrawing this
        // widget.
        soRegistrado(PresencaWidget.class);
        gravar("");
        int id = colocar(PresencaWidget.class);
        assertEquals("✦", texto(id, R.id.grande));
        gravar(", \"diasPresentes\": [\"" + hoje + "\"]");
        WidgetsVinha.atualizarTodos(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", texto(id, R.id.grande));
    }

    @Test
    public void oToqueNoCartaoAbreOApp() {
        int id = colocar(VinhaDoDiaWidget.class);
        Intent toque = tocar(lancador.tela(id));
        // The card tap is a plain launch of MainActivity, in a new task.
        assertEquals(Intent.ACTION_MAIN, toque.getAction());
        assertEquals(MainActivity.class.getName(), toque.getComponent().getClassName());
        assertTrue((toque.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- As regras por baixo ---------------------------------------------------

    @Test
    public void asOpcoesDeTamanhoECategoriaValemSoQuandoOLancadorAsDa() {
        int id = colocar(BibliaAnoWidget.class);
        // Before the launcher reports any size, largo returns the default it is given, and alto
        // and naTelaDeBloqueio are false.
        assertTrue(WidgetsVinha.largo(gerenciador, id, true));
        assertFalse(WidgetsVinha.largo(gerenciador, id, false));
        assertFalse(WidgetsVinha.alto(gerenciador, id));
        assertFalse(WidgetsVinha.naTelaDeBloqueio(gerenciador, id));
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 239);
        assertFalse(WidgetsVinha.largo(gerenciador, id, true));
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 240);
        assertTrue(WidgetsVinha.largo(gerenciador, id, false));
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 249);
        assertFalse(WidgetsVinha.alto(gerenciador, id));
        // Only the lock-screen category counts; home-screen is false.
        opcao(id, AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        assertFalse(WidgetsVinha.naTelaDeBloqueio(gerenciador, id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oAnelLimitaAFracaoEntreZeroEUm() {
        Bitmap cheio = Pintura.anel(app, 1.0);
        Bitmap vazio = Pintura.anel(app, 0.0);
        // 1.7 draws the same as 1.0, while -0.3 and NaN draw the same as 0.0.
        assertTrue(cheio.sameAs(Pintura.anel(app, 1.7)));
        assertTrue(vazio.sameAs(Pintura.anel(app, -0.3)));
        assertTrue(vazio.sameAs(Pintura.anel(app, Double.NaN)));
        assertFalse(cheio.sameAs(vazio));
        // 0.5 differs from full, so the fraction changes the drawing between the limits.
        assertFalse(cheio.sameAs(Pintura.anel(app, 0.5)));
    }
}
