/*
 * Shared helpers for the app's widgets. They read a JSON bundle stored as a string in shared
 * preferences and offer lenient typed getters over it. They also redraw every placed widget,
 * schedule a daily rollover alarm and build PendingIntents that open the app or its deep links.
 * Finally they read the size and category options the host reports and fill the small card layout.
 * The getters accept a null bundle, so callers can pass `pacote()` straight in when nothing is
 * stored or the JSON is broken.
 */
package com.quamerex.vinha.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.quamerex.vinha.MainActivity;
import com.quamerex.vinha.R;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** Constantes e utilidades compartilhadas pelos widgets. */
public final class WidgetsVinha {
    private WidgetsVinha() {}

    public static final String CHAVE_DO_PACOTE = "vinha_daily_tasks";

    public static final String PREFERENCIAS = "group.com.quamerex.vinha";
    static final String LINK_DESTINO = "com.quamerex.vinha://ir/";
    static final String LINK_MINHAS_FRASES = "com.quamerex.vinha://minhas-frases";

    /** Todos os widgets do app. */
    private static final Class<?>[] PROVEDORES = {
            VinhaDoDiaWidget.class,
            VersiculoDoDiaWidget.class,
            MovimentoOracaoWidget.class,
            PresencaWidget.class,
            BibliaAnoWidget.class,
            MinhasFrasesWidget.class,
            RitmoDeHojeWidget.class,
    };

    /**
     * Returns null when the key is missing, empty or not valid JSON. A parse error is swallowed
     * here, so callers never see a JSONException.
     */
    static JSONObject pacote(Context context) {
        String conteudo = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)
                .getString(CHAVE_DO_PACOTE, "");
        if (conteudo == null || conteudo.isEmpty()) return null;
        try {
            return new JSONObject(conteudo);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Lê uma string do pacote, com valor padrão quando a chave não existe. */
    static String texto(JSONObject pacote, String chave, String padrao) {
        // The instanceof test rejects a missing key, JSONObject.NULL and non-string values. A
        // stored number therefore yields `padrao`, not its text.
        return pacote == null || !(pacote.opt(chave) instanceof String)
                ? padrao : (String) pacote.opt(chave);
    }

    static boolean sim(JSONObject pacote, String chave) {
        // Only a real Boolean true counts. The string "true" or the number 1 reads as false, and
        // so does a null bundle.
        return pacote != null && Boolean.TRUE.equals(pacote.opt(chave));
    }

    static double numero(JSONObject pacote, String chave, double padrao) {
        // Any Number subtype (Integer, Long, Double) is widened to double. A numeric string such
        // as "0.5" gets `padrao`.
        return pacote == null || !(pacote.opt(chave) instanceof Number)
                ? padrao : ((Number) pacote.opt(chave)).doubleValue();
    }

    /** Redesenha todo widget do app. */
    public static void atualizarTodos(Context context) {
        AppWidgetManager gerenciador = AppWidgetManager.getInstance(context);
        if (gerenciador == null) return;
        // A broadcast goes only to providers with at least one placed instance. The explicit
        // intent to the provider class carries those ids, so that provider's update runs for
        // exactly its own widgets.
        for (Class<?> provedor : PROVEDORES) {
            int[] ids = gerenciador.getAppWidgetIds(new ComponentName(context, provedor));
            if (ids == null || ids.length == 0) continue;
            context.sendBroadcast(new Intent(context, provedor)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        }
    }

    /** Agenda a virada para o dia seguinte, às 0h00m05s. */
    static void agendarViradaDoDia(Context context) {
        AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarme == null) return;
        // The day is added before the fields are set, so the time always lands on the next date.
        // For example, 22:30 on day D becomes 22:30 on D+1, then 00:00:05 on D+1.
        Calendar quando = Calendar.getInstance();
        quando.add(Calendar.DAY_OF_YEAR, 1);
        quando.set(Calendar.HOUR_OF_DAY, 0);
        quando.set(Calendar.MINUTE, 0);
        quando.set(Calendar.SECOND, 5);
        quando.set(Calendar.MILLISECOND, 0);
        // A fixed request code with the same action means each call replaces the earlier pending
        // alarm rather than stacking another. RTC does not wake the device, so on a sleeping
        // device the alarm is held until it wakes.
        PendingIntent virada = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ViradaDoDia.class).setAction(ViradaDoDia.ACAO),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarme.set(AlarmManager.RTC, quando.getTimeInMillis(), virada);
    }

    private static Intent intentDoApp(Context context) {
        // Falls back to an explicit MainActivity intent when the package has no launcher entry.
        // NEW_TASK is needed because the start comes from outside an activity.
        Intent base = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (base == null) base = new Intent(context, MainActivity.class);
        return base.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Abre o app no início. */
    static PendingIntent abrirApp(Context context) {
        return PendingIntent.getActivity(context, 0, intentDoApp(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent intentDasFrases(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_MINHAS_FRASES))
                .setClass(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Abre “Minhas frases”. */
    static PendingIntent abrirMinhasFrases(Context context) {
        // Request code 2 keeps this PendingIntent apart from the ones built with codes 0, 3 and 40
        // to 42.
        return PendingIntent.getActivity(context, 2, intentDasFrases(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Abre o app numa área específica (ligações profundas com.quamerex.vinha://ir/<destino>). */
    static PendingIntent irPara(Context context, String destino) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_DESTINO + destino))
                .setClass(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The position in the list picks the request code. For example, "chat" is index 2, so the
        // code is 42. An unknown destination gives -1, which is raised to 0 and so shares code 40
        // with "oracao-do-dia". The differing URI still keeps the two PendingIntents apart.
        int codigo = 40 + Math.max(0, Arrays.asList("oracao-do-dia", "devocional", "chat").indexOf(destino));
        return PendingIntent.getActivity(context, codigo, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Molde de toque para a lista das frases (mutável a partir da API 31). */
    static PendingIntent moldeDeToqueDasFrases(Context context) {
        // From API 31 a template must be explicitly mutable so that each list item's fill-in
        // intent can be merged into it. Older versions lack FLAG_MUTABLE and treat PendingIntents
        // as mutable by default.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, 3, intentDasFrases(context), flags);
    }

    private static int opcao(AppWidgetManager gerenciador, int idWidget, String chave, int padrao) {
        Bundle opcoes = gerenciador.getAppWidgetOptions(idWidget);
        // A missing bundle or key yields the caller's default, which lets each check choose its
        // own "unknown" value.
        return opcoes == null ? padrao : opcoes.getInt(chave, padrao);
    }

    /** Se o widget é largo: largura mínima de 240dp ou mais; sem a opção, vale o padrão. */
    static boolean largo(AppWidgetManager gerenciador, int idWidget, boolean padrao) {
        int largura = opcao(gerenciador, idWidget, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        // A width of 0 means the host reported no size, so the caller's default decides. Otherwise
        // 180 gives false and 250 gives true.
        return largura == 0 ? padrao : largura >= 240;
    }

    /** Se o widget é alto: altura máxima de 250dp ou mais. */
    static boolean alto(AppWidgetManager gerenciador, int idWidget) {
        // A missing height reads as 0, so a widget of unknown size counts as not tall.
        return opcao(gerenciador, idWidget, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0) >= 250;
    }

    /** Widget na tela de bloqueio (categoria keyguard). */
    static boolean naTelaDeBloqueio(AppWidgetManager gerenciador, int idWidget) {
        // The default of -1 matches no category, so a missing option means the widget is not on
        // the lock screen.
        return opcao(gerenciador, idWidget, AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1)
                == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
    }

    /** Cartão PEQUENO — marca + data + anel + palavra + pílula (layout widget_vinha_pequeno). */
    static RemoteViews pequeno(Context context, String topo, double progresso,
                               String palavra, String sublinhado, String pilula, String descricao) {
        // The brand and the progress ring are drawn as bitmaps, while the other fields are plain
        // text. The description and the tap target sit on the background view, so a tap anywhere
        // on the card opens the app's start screen.
        RemoteViews visao = new RemoteViews(context.getPackageName(), R.layout.widget_vinha_pequeno);
        visao.setImageViewBitmap(R.id.marca, Pintura.textoIridescente(context, "Vinha ✦", 11.0F));
        visao.setTextViewText(R.id.data, topo);
        visao.setImageViewBitmap(R.id.anel, Pintura.anel(context, progresso));
        visao.setTextViewText(R.id.grande, palavra);
        visao.setTextViewText(R.id.pequeno, sublinhado);
        visao.setTextViewText(R.id.pilula, pilula);
        visao.setContentDescription(android.R.id.background, descricao);
        visao.setOnClickPendingIntent(android.R.id.background, abrirApp(context));
        return visao;
    }
}
